/*
 * Handles the title bar buttons by identity. Close calls the view's dismiss listener with a null
 * dialog, and back steps the WebView back one page when it can.
 */
package com.galretix.bear.xiao.offers;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final SsjjOffersView owner;
	TitleClickListener(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.closeButton) {
			if (owner.dismissListener != null) {
				owner.dismissListener.onDismiss(null);
			}
		} else if (view == owner.backButton) {
			if (owner.webView.canGoBack()) {
				owner.webView.goBack();
			}
		}
	}
}
