/*
 * Feeds a Gallery with one ImageView per screenshot URL, where the URLs come from splitting the
 * record's email field on semicolons. Each bind puts a density-scaled placeholder behind the
 * image. ImageLoader then loads the URL using the cache file chosen from the record's kind and
 * that URL.
 */
package com.galretix.bear.zijun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galretix.bear.zijun.image.ImageLoader;
import com.galretix.bear.zijun.image.ImageType;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;

import java.io.File;
import java.util.ArrayList;

public class ScreenshotAdapter extends BaseAdapter {
	private Context context;
	private String[] imageUrls;
	private Record appInfo;
	/**
	 * -1 is the value of LayoutParams.MATCH_PARENT, so each image fills the gallery in both
	 * directions.
	 */
	private int itemSize = -1;
	/**
	 * Collects every ImageView that getView creates; recycled views are not added again.
	 */
	private ArrayList imageViews;

	public ScreenshotAdapter(Record record, Context context) {
		imageUrls = CommonUtils.splitString(record.email, ";");
		appInfo = record;
		this.context = context;
		imageViews = new ArrayList();
	}

	@Override
	public int getCount() {
		// A null array is treated as zero screenshots rather than failing.
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int pos) {
		return imageUrls[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			ImageView imageView = new ImageView(context);
			view = imageView;
			// Adjusting view bounds with FIT_CENTER keeps each screenshot's aspect ratio inside
			// the frame.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(this.itemSize,
					itemSize));
			imageViews.add(view);
		} else {
			view = convertView;
		}
		// The placeholder bitmap, the display metrics and the drawable are built again on every
		// bind, whether the view is new or recycled.
		Bitmap placeholder = DrawableLoader.getBitmap(context, 2);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Scale the placeholder relative to the screen density
		placeholder.setDensity((int) (dm.densityDpi / 0.8f));
		Drawable defaultDrawable = DrawableLoader.toDrawable(context, placeholder);
		((ImageView) view).setBackgroundDrawable(defaultDrawable);
		// The record's kind and the URL together select the cache file that is passed to
		// ImageLoader.
		File file = CacheFiles.getCacheFile(appInfo.kind, imageUrls[position]);
		ImageLoader.getInstance(context).displayImage(((ImageView) view),
				imageUrls[position], file, null, ImageType.Type_capture);
		return view;
	}
}
