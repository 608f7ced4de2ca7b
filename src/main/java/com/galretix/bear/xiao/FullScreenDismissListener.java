package com.galretix.bear.xiao;

import android.content.DialogInterface;

final class FullScreenDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        SsjjFullScreenManager.popupManager = null;
    }
}
