/*
 * On click, reloads the owning offers view's WebView page, and does nothing while that view's
 * webView is null.
 */
package com.galretix.bear.xiao.offers;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final SsjjOffersView owner;

	ReloadClickListener(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.webView != null) {
			owner.webView.reload();
		}
	}
}
