/*
 * When the download dialog closes while the entry's thread is still set, the entry's notification
 * text is changed to a downloading message, so the running download stays visible.
 */
package com.galretix.bear.xiao;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final DownloadEntry entry;
    final SsjjAdService service;

    DownloadDismissListener(SsjjAdService ssjjAdService, DownloadEntry downloadEntry) {
        this.service = ssjjAdService;
        this.entry = downloadEntry;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.entry.thread != null) {
            this.service.showNotificationText(this.entry, "正在下载...");
        }
    }
}
