package com.galretix.bear.xiao.offers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.galretix.bear.xiao.cache.ImageCacheHelper;

/**
 * A WebView with a thin progress bar along its top, shown while a page loads and the title bar shows.
 */
public class ProgressWebView extends WebView {
	private final ProgressBar progressBar;
	private boolean titleVisible = true;

	public ProgressWebView(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ImageCacheHelper.scaleByDensity(3), 0, 0));
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient(this));
	}

	public void setTitleVisible(boolean visible) {
		titleVisible = visible;
		if (!visible) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
		progressBar.setVisibility(titleVisible && progress < 100 ? View.VISIBLE : View.GONE);
	}
}
