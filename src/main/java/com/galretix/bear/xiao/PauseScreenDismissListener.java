package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class PauseScreenDismissListener implements DialogInterface.OnDismissListener {
    final SsjjPopupController manager;

    PauseScreenDismissListener(SsjjPopupController popupManager) {
        this.manager = popupManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismiss arrives later: a popup shown since has a controller of its own, which stays.
        if (SsjjPauseScreenManager.popupManager == manager) {
            SsjjPauseScreenManager.popupManager = null;
        }
    }
}
