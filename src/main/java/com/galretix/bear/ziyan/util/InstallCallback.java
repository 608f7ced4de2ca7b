package com.galretix.bear.ziyan.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.galretix.bear.ziyan.NetworkHelper;
import com.galretix.bear.ziyan.AppState;
import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.download.DownloadCallback;
import com.galretix.bear.ziyan.download.DownloadTask;

/**
 * Follows an ad's APK download: a notification shows its progress (a tap opens the detail page with the file),
 * and the finished file goes to the installer.
 */
class InstallCallback implements DownloadCallback {

    private final Context context;

    InstallCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        AdInfo ad = task.getOptions();
        Intent intent = new Intent(context, AppState.activityClass);
        intent.putExtra(ResourceStrings.getString(36), ad.serialize());
        intent.putExtra(ResourceStrings.getString(74), true);
        intent.putExtra(ResourceStrings.getString(75), task.getFile().getPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification();
        notification.icon = status == 4 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download;
        int flags = status == 4 || status == 5 ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_ONGOING_EVENT;
        int progress = status == 5 ? -1 : status == 4 ? 100 : task.getProgress();
        NetworkHelper.showNotification(context, notification, ad.packageName, ad.id, flags, intent, task.getFile().getName(), progress);
        if (status == 4) {
            DownloadUtils.openApk(context, task.getFile().getPath(), ad.packageName);
        }
    }
}
