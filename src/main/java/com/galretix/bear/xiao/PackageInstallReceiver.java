/*
 * Handles package-added broadcasts by matching the installed package to a download entry. For a
 * match it sets app state 5, saves, clears the notification, rechecks the service timer and posts
 * the second stat. It then launches the app and refreshes the entry's state.
 */
package com.galretix.bear.xiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.offers.OffersApi;

class PackageInstallReceiver extends BroadcastReceiver {
    final SsjjAdService service;

    PackageInstallReceiver(SsjjAdService ssjjAdService) {
        this.service = ssjjAdService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug(SsjjAdService.TAG, "on install, " + intent);
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // For a package-added intent the data is a package URI, so its scheme-specific part is
            // the bare package name.
            DownloadEntry entry = SsjjAdService.findItemByPackage(intent.getData().getSchemeSpecificPart());
            // Packages with no matching download entry are ignored.
            if (entry != null) {
                entry.app.state = 5;
                this.service.saveItems();
                this.service.cancelNotification(entry.app.id);
                this.service.checkTimer();
                OffersApi.postSecondStat(entry);
                DebugLog.showToast(this.service.getApplicationContext(), "send install");
                this.service.launchApp(entry.app.packageName);
                this.service.updateItemState(entry);
            }
        }
    }
}
