/*
 * Compares an incoming broadcast action against four action names that SsjjAdService builds from
 * the context. The add and open branches read the app extra and discard it, and the stop and
 * message branches do nothing.
 */
package com.galretix.bear.xiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galretix.bear.xiao.cache.DebugLog;

class CommandReceiver extends BroadcastReceiver {
    final SsjjAdService service;

    CommandReceiver(SsjjAdService ssjjAdService) {
        this.service = ssjjAdService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug(SsjjAdService.TAG, "on cmd");
        // Branches are tried in the order add, stop, open, message. An action that matches none of
        // them falls through with no effect.
        if (action.equals(SsjjAdService.getDownloadAddAction(context))) {
            intent.getStringExtra("app");
        } else if (action.equals(SsjjAdService.getStopAction(context))) {
        } else {
            if (action.equals(SsjjAdService.getOpenAction(context))) {
                intent.getStringExtra("app");
            } else if (action.equals(SsjjAdService.getMsgAction(context))) {
            }
        }
    }
}
