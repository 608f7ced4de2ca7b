package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class WebAdDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (WebAdDialog.webView != null) {
            WebAdDialog.webView.stopLoading();
            WebAdDialog.webView.clearView();
            WebAdDialog.webView = null;
        }
        WebAdDialog.dialog = null;
    }
}
