/*
 * On dismiss, the view reloads its target page if it differs from the loaded one, then notifies
 * the manager's dismiss listener if one is set.
 */
package com.galretix.bear.xiao.offers;

import android.content.DialogInterface;

final class ViewDismissListener implements DialogInterface.OnDismissListener {
	final SsjjOffersView view;
	ViewDismissListener(SsjjOffersView view) {
		this.view = view;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		view.refresh();
		if (SsjjOffersManager.dismissListener != null) {
			SsjjOffersManager.dismissListener.onDismiss();
		}
	}
}
