/*
 * Hides the controller's ad view on dismiss, then forwards the event to the wrapped listener if
 * one was given.
 */
package com.galretix.bear.xiao;

import android.content.DialogInterface;

class DismissChainListener implements DialogInterface.OnDismissListener {
    final SsjjPopupController manager;
    final DialogInterface.OnDismissListener listener;

    DismissChainListener(SsjjPopupController popupManager, DialogInterface.OnDismissListener onDismissListener) {
        this.manager = popupManager;
        this.listener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.manager.adView.hide();
        if (this.listener != null) {
            // What is forwarded is the controller's current dialog, not the interface this
            // listener received.
            this.listener.onDismiss(this.manager.dialog);
        }
    }
}
