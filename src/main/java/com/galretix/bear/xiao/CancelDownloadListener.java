/*
 * Cancel-button handler for a download prompt. It closes the dialog, stops the entry's thread,
 * removes its notification and sets the app state to 3. It then drops the entry from the service's
 * static download list and saves the items.
 */
package com.galretix.bear.xiao;

import android.content.DialogInterface;

import com.galretix.bear.xiao.cache.DebugLog;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final DownloadEntry entry;
    final SsjjAdService service;

    CancelDownloadListener(SsjjAdService ssjjAdService, DownloadEntry downloadEntry) {
        this.service = ssjjAdService;
        this.entry = downloadEntry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        DebugLog.logDebug(SsjjAdService.TAG, "on click cancel, " + this.entry);
        if (this.entry.thread != null) {
            this.entry.thread.cancel();
            // The cleared reference matters: DownloadHandler cancels the notification instead of
            // updating progress when it finds the thread null.
            this.entry.thread = null;
        }
        this.service.cancelNotification(this.entry.app.id);
        this.entry.app.state = 3;
        SsjjAdService.downloadList.remove(this.entry);
        this.service.saveItems();
    }
}
