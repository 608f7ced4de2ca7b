package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class WebAdDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // An earlier dialog's dismiss arrives after open() has built the next one: that one stays.
        if (dialogInterface != WebAdDialog.dialog) {
            return;
        }
        if (WebAdDialog.webView != null) {
            WebAdDialog.webView.stopLoading();
            WebAdDialog.webView.clearView();
            WebAdDialog.webView = null;
        }
        WebAdDialog.dialog = null;
    }
}
