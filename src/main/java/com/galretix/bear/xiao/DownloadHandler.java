/*
 * Handles DownloadCallback messages by first finding the entry from the id in arg2, then updating
 * progress, completing the download or recording a failure on the service. If the lookup gives
 * null or an entry without an app, the message is logged and ignored.
 */
package com.galretix.bear.xiao;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.offers.OffersApi;

class DownloadHandler extends Handler {
    final SsjjAdService service;

    DownloadHandler(SsjjAdService ssjjAdService) {
        this.service = ssjjAdService;
    }

    // what: 3 = progress, 4 = finished, 9 = failed; arg2 carries the app id
    @Override
    public void handleMessage(Message message) {
        DownloadEntry entry = SsjjAdService.findItemById(message.arg2);
        if (entry == null || entry.app == null) {
            DebugLog.logDebug(SsjjAdService.TAG, "handleMessage " + entry);
            return;
        }
        switch (message.what) {
            case 3:
                // A null thread means the download was cancelled or has already finished, so a
                // late progress message removes the notification instead of updating it.
                if (entry.thread != null) {
                    this.service.updateDownloadProgress(entry, message.arg1);
                    return;
                } else {
                    this.service.cancelNotification(entry.app.id);
                    return;
                }
            case 4:
                DebugLog.logDebug(SsjjAdService.TAG, "dl finish " + entry.app.id + ", " + message.arg1);
                // Completion runs in this order: the state is set and saved, the user gets a
                // toast, the first stat is posted, the notification is made auto-cancel and given
                // new text, and finally install is started from the stored file path.
                entry.app.state = 4;
                this.service.saveItems();
                String text = entry.app.name + " 下载完成，请安装";
                DebugLog.logDebug(SsjjAdService.TAG, text);
                Toast.makeText(this.service.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                OffersApi.postFirstStat(entry);
                DebugLog.showToast(this.service.getApplicationContext(), "send download");
                if (entry.thread != null) {
                    entry.thread = null;
                }
                if (entry.notification != null) {
                    // This assignment replaces all existing flags with auto-cancel alone.
                    entry.notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                this.service.showNotificationText(entry, "下载完成，点击安装");
                this.service.installApk(entry.app.filePath);
                return;
            case 9:
                DebugLog.logDebug(SsjjAdService.TAG, "dl fail " + entry.app.id);
                // State 2 marks failure. Any running thread is cancelled, and the service then
                // gets -1 as the progress value.
                entry.app.state = 2;
                if (entry.thread != null) {
                    entry.thread.cancel();
                    entry.thread = null;
                }
                this.service.saveItems();
                this.service.updateDownloadProgress(entry, -1);
                return;
            default:
                return;
        }
    }
}
