/*
 * Paged list of Record entries drawn as AppItemView rows, built on LoadMoreAdapter. addItems
 * appends a page, then uses the status of the final record to decide whether more pages exist,
 * which turns the parent's load-more request on or off. Each row's button carries its position as
 * a tag. onClick reads that tag back and either launches the installed package named by the
 * record's remark or starts a download through DownloadLauncher.
 */
package com.galretix.bear.zijun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galretix.bear.zijun.image.ImageLoader;
import com.galretix.bear.zijun.image.ImageType;
import com.galretix.bear.zijun.download.DownloadListener;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.support.DownloadLauncher;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;
import com.galretix.bear.zijun.ui.AppItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedAppListAdapter extends LoadMoreAdapter implements
		View.OnClickListener {
	private Context context;
	private ArrayList items;
	private Drawable placeholder;
	private Map iconCache = new HashMap();

	public PagedAppListAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		placeholder = DrawableLoader.getDrawable(context, 16);
	}

	/**
	 * Uses the file stored in iconCache under the record's token if there is one, or else the file
	 * that CacheFiles derives from the record.
	 */
	private File getIconFile(Record record) {
		return iconCache.containsKey(record.token) ? (File) iconCache
				.get(record.token) : CacheFiles.getAdFileByUrl(record);
	}

	@Override
	protected View buildView(int position, View convertView, ViewGroup parent) {
		AppItemView row = (AppItemView) convertView;
		if (row == null) {
			row = new AppItemView(context);
		}
		Record app = (Record) getItem(position);
		// Set before the load so a recycled row does not keep the previous row's icon while the
		// new one is fetched.
		row.iconView.setBackgroundDrawable(placeholder);
		ImageLoader.getInstance(context).displayImage(row.iconView,
				app.token, getIconFile(app), null, ImageType.Type_icon);
		row.nameView.setText(app.address);
		row.descView.setText(app.region);
		// Every row gets the same fixed rating; it is not read from the record.
		row.ratingView.setRating(9.5f);
		// Rewritten on every bind because recycled rows change position, and onClick depends on
		// it.
		row.downloadButton.setTag(position);
		row.downloadButton.setOnClickListener(this);

		// The label follows the same installed check that onClick uses to choose between launching
		// and downloading.
		if (CommonUtils.isPackageInstalled(context, app.remark)) {
			row.downloadButton.setText("打开");
		} else {
			row.downloadButton.setText("下载");
		}

		return row;
	}

	public void addItems(List list) {
		items.addAll(list);
		notifyDataSetChanged();
		// The last item carries the total count
		Record last = (Record) items.get(items.size() - 1);
		if (last.status > items.size()) {
			onMoreEnabled();
		} else {
			onMoreDisabled();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed position set in buildView, unboxed here to find the record.
		int tag = (Integer) v.getTag();
		Record app = (Record) getItem(tag);
		if (CommonUtils.isPackageInstalled(context, app.remark)) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(app.remark);
			context.startActivity(intent);
		} else {
			DownloadLauncher.download(context, app, new DownloadListener[0]);
		}
	}
}
