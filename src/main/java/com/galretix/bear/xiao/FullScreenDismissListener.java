package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class FullScreenDismissListener implements DialogInterface.OnDismissListener {
    final SsjjPopupController manager;

    FullScreenDismissListener(SsjjPopupController popupManager) {
        this.manager = popupManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismiss arrives later: a popup shown since has a controller of its own, which stays.
        if (SsjjFullScreenManager.popupManager == manager) {
            SsjjFullScreenManager.popupManager = null;
        }
    }
}
