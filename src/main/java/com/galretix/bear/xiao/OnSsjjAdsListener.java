package com.galretix.bear.xiao;

/**
 * 广告监听器
 */
public interface OnSsjjAdsListener {
	/**
	 * 广告显示时回调
	 */
	public void onShow();

	/**
	 * 广告显示失败时回调
	 */
	public void onShowFailed();

	/**
	 * 关闭广告时回调
	 */
	public void onDismiss();
}
