package com.galretix.bear.xiao.offers;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The wall's chrome client: moves the page's progress bar and hides the loading view past half way.
 */
class OffersChromeClient extends WebChromeClient {
	final SsjjOffersView owner;

	OffersChromeClient(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		((ProgressWebView) view).updateProgress(newProgress);
		if (newProgress > 50) {
			owner.loadingLayout.setVisibility(View.GONE);
		}
	}
}
