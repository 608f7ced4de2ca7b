package com.galretix.bear.xiao;

/**
 * 广告加载回调
 */
public interface AdLoadListener {
	/**
	 * 清空原有的数据
	 */
	void onAdsCleared();

	/**
	 * 获取广告数据失败
	 */
	void onLoadFailed();

	/**
	 * 获取到广告数据并且图片已下载, 但此时未必显示. 显示与否还要判断 AdsView 的可见性和显示的广告类型
	 */
	void onAdLoaded(AdItem item);
}
