package com.galretix.bear.xiao;

import android.content.Context;

import com.galretix.bear.xiao.cache.DebugLog;

class AdsViewDelegate extends SsjjAdsView {
    final AdPopupManager manager;

    AdsViewDelegate(AdPopupManager popupManager, Context context) {
        super(context);
        this.manager = popupManager;
    }

    @Override
    protected void onAdsHidden(SsjjAdsView ssjjAdsView) {
        DebugLog.logDebug(AdPopupManager.TAG, "onHide");
        if (this.manager.dialog != null && this.manager.dialog.isShowing()) {
            this.manager.close();
        }
    }

    @Override
    protected void onAdClicked(SsjjAdsView ssjjAdsView, SsjjAdInfo ssjjAdInfo) {
        DebugLog.logDebug(AdPopupManager.TAG, "onGotoAds");
        this.manager.handleGotoAds();
        this.manager.close();
        super.onAdClicked(ssjjAdsView, ssjjAdInfo);
    }

    @Override
    protected void onAdsShown(SsjjAdsView ssjjAdsView) {
        DebugLog.logDebug(AdPopupManager.TAG, "onShow");
        if (this.manager.dialog == null || this.manager.dialog.getContentView() == ssjjAdsView) {
            this.manager.show();
        } else {
            this.manager.dialog.clearContent();
            this.manager.dialog.setContentView(ssjjAdsView);
            if (!this.manager.dialog.isShowing()) {
                this.manager.show();
            }
        }
        if (this.manager.showDuration > 0) {
            this.manager.scheduleHide(this.manager.showDuration);
        }
        this.manager.showTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
