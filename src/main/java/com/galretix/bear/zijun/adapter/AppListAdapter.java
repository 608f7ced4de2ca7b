/*
 * Shows a growing list of Record entries as DownloadCardView cards, each with a title, an author
 * line, an icon loaded by ImageLoader and a button. The button's label and its action depend on
 * whether the package named in the record's remark is installed. addApps appends records and
 * refreshes the list. getView binds a card and tags its button container with the row position,
 * and onTouch reads that tag back to either launch the installed app or start a download through
 * DownloadLauncher.
 */
package com.galretix.bear.zijun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galretix.bear.zijun.image.ImageLoader;
import com.galretix.bear.zijun.image.ImageType;
import com.galretix.bear.zijun.download.DownloadListener;
import com.galretix.bear.zijun.detail.DownloadCardView;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.support.DownloadLauncher;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends BaseAdapter implements View.OnTouchListener {
	private Context context;
	private ArrayList apps;
	private Drawable placeholder;
	private Map iconCache = new HashMap();

	public AppListAdapter(Context context) {
		this.context = context;
		// Loaded once and shared by every card as the icon background until ImageLoader supplies
		// the real image.
		placeholder = DrawableLoader.getDrawable(context, 16);
		apps = new ArrayList();
	}

	/**
	 * Uses the file stored in iconCache under the record's token if there is one; otherwise
	 * CacheFiles derives the cache file from the record.
	 */
	private File getIconFile(Record record) {
		return iconCache.containsKey(record.token) ? (File) iconCache
				.get(record.token) : CacheFiles.getAdFileByUrl(record);
	}

	/**
	 * Appends without removing existing rows, so adding the same list twice shows every entry
	 * twice.
	 */
	public void addApps(List list) {
		apps.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadCardView card = (DownloadCardView) convertView;
		if (card == null) {
			card = new DownloadCardView(context);
		}
		Record app = (Record) apps.get(position);
		card.setTitle(app.address);
		card.setAuthor(app.region);
		// The placeholder is reset on every bind so a recycled card does not keep the previous
		// row's icon while the new one loads.
		card.iconView.setBackgroundDrawable(placeholder);
		ImageLoader.getInstance(context).displayImage(card.iconView,
				app.token, getIconFile(app), null, ImageType.Type_icon);
		card.buttonContainer.setOnTouchListener(this);
		// The tag is rewritten on each bind because recycled cards move between rows, and onTouch
		// relies on it to find the record.
		card.buttonContainer.setTag(position);

		// This is the same installed check that onTouch makes, so the label matches what a tap
		// will do.
		if (CommonUtils.isPackageInstalled(context, app.remark)) {
			card.downloadButton.setText("打开");
		} else {
			card.downloadButton.setText("下载");
		}
		return card;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Act once per tap, not on every touch event
		if (event.getAction() != MotionEvent.ACTION_UP) {
			// Returning true for ACTION_DOWN claims the gesture, so the later ACTION_UP is
			// delivered to this listener.
			return true;
		}
		Record app = (Record) getItem((Integer) v.getTag());
		if (CommonUtils.isPackageInstalled(context, app.remark)) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(app.remark);
			// getLaunchIntentForPackage returns null for a package without a launcher activity,
			// and in that case the tap does nothing.
			if (intent != null) {
				context.startActivity(intent);
			}
		} else {
			// No download listeners are passed with this request.
			DownloadLauncher.download(context, app, new DownloadListener[0]);
		}
		return true;
	}
}
