package com.galretix.bear.xiao.offers;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The wall's page client: shows the loading view while a page loads, the back button while there is history, and
 * keeps the page last loaded, so that closing the wall can take it back to its first page.
 */
class OffersWebViewClient extends WebViewClient {
	final SsjjOffersView owner;

	OffersWebViewClient(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		owner.loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.loadedUrl = url;
		owner.loadingLayout.setVisibility(View.GONE);
		owner.backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.loadDataWithBaseURL("", "加载失败...", "text/html", "utf-8", "");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			if (url.endsWith("ssjjsy://close")) {
				if (owner.dismissListener != null) {
					owner.dismissListener.onDismiss(null);
				}
			} else {
				view.loadUrl(url);
			}
		}
		return true;
	}
}
