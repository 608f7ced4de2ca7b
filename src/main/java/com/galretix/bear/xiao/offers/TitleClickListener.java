package com.galretix.bear.xiao.offers;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final SsjjOffersView owner;
	TitleClickListener(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == owner.closeButton) {
			if (owner.dismissListener != null) {
				owner.dismissListener.onDismiss(null);
			}
		} else if (arg0 == owner.backButton) {
			if (owner.webView.canGoBack()) {
				owner.webView.goBack();
			}
		}
	}
}
