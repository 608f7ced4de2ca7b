package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class PauseScreenDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        SsjjPauseScreenManager.popupManager = null;
    }
}
