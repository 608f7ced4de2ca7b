/*
 * Bridges loader callbacks to the view: failures go to the view's adsListener, and each loaded
 * item is added under the view's lock and shown if visibility was requested.
 */
package com.galretix.bear.xiao;

import com.galretix.bear.xiao.cache.DebugLog;

/** 显示广告数据的 Loader 回调监听器 */
class ViewAdListener implements AdLoadListener {
	final SsjjAdsView view;

	ViewAdListener(SsjjAdsView owner) {
		view = owner;
	}

	@Override
	public void onLoadFailed() {
		if (view.adsListener != null) {
			view.adsListener.onShowFailed();
		}
	}

	@Override
	public void onAdLoaded(AdItem item) {
		if (item == null) {
			return;
		}
		/* 减少多线程问题 */
		synchronized (view.lock) {
			view.adList.add(item);
			boolean isAdded = view.addAdView(item);
			DebugLog.logDebug(SsjjAdsView.TAG, "new item " + item.index + ", add " + isAdded
					+ ", show " + view.visibleRequested);
			if (view.visibleRequested && isAdded) {
				view.showAds();
			}
		}
	}

	@Override
	public void onAdsCleared() {
		view.adList.clear();
	}
}
