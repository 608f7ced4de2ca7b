/*
 * Passes each WebView progress update (0 to 100) to the owning ProgressWebView's updateProgress,
 * then runs the default handling.
 */
package com.galretix.bear.xiao.offers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	final ProgressWebView webView;

	public ProgressChromeClient(ProgressWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		webView.updateProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
