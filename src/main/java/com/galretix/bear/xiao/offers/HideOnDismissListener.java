/*
 * Hides the offers manager whenever the dialog this listener is attached to is dismissed.
 */
package com.galretix.bear.xiao.offers;

import android.content.DialogInterface;

final class HideOnDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface arg0) {
		SsjjOffersManager.hide();
	}
}
