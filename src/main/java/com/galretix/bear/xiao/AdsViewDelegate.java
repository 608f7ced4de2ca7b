/*
 * Bridges ad view events to a popup controller and reads and writes its dialog, timer and last
 * show time. Showing an ad opens or reuses the controller's dialog and may arm an auto-close
 * timer. Hiding closes the dialog if it is showing, and a click stops the timer and closes the
 * popup before the base class handles the click.
 */
package com.galretix.bear.xiao;

import android.content.Context;

import com.galretix.bear.xiao.cache.DebugLog;

class AdsViewDelegate extends SsjjAdsView {
    final SsjjPopupController manager;

    AdsViewDelegate(SsjjPopupController popupManager, Context context) {
        super(context);
        this.manager = popupManager;
    }

    @Override
    protected void onAdsHidden(SsjjAdsView ssjjAdsView) {
        DebugLog.logDebug(SsjjPopupController.TAG, "onHide");
        if (this.manager.dialog != null && this.manager.dialog.isShowing()) {
            this.manager.closePopup();
        }
    }

    @Override
    protected void onAdClicked(SsjjAdsView ssjjAdsView, SsjjAdInfo ssjjAdInfo) {
        DebugLog.logDebug(SsjjPopupController.TAG, "onGotoAds");
        // The timer is cancelled along with the popup so that no scheduled close is left pending
        // after the click.
        this.manager.cancelTimer();
        this.manager.closePopup();
        super.onAdClicked(ssjjAdsView, ssjjAdInfo);
    }

    @Override
    protected void onAdsShown(SsjjAdsView ssjjAdsView) {
        DebugLog.logDebug(SsjjPopupController.TAG, "onShow");
        // When no dialog exists yet, or it already holds this view, showDialog is enough.
        // Otherwise the old content is cleared and replaced by this view, and the dialog is shown
        // only if it is hidden.
        if (this.manager.dialog == null || this.manager.dialog.getContentView() == ssjjAdsView) {
            this.manager.showDialog();
        } else {
            this.manager.dialog.clearContent();
            this.manager.dialog.setContentView(ssjjAdsView);
            if (!this.manager.dialog.isShowing()) {
                this.manager.showDialog();
            }
        }
        // A displayMs of zero or less shows the ad with no automatic close.
        if (this.manager.displayMs > 0) {
            this.manager.scheduleClose(this.manager.displayMs);
        }
        this.manager.lastShowTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
