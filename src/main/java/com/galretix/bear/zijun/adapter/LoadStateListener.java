/*
 * Told when LoadMoreAdapter turns the loading of further pages on or off.
 */
package com.galretix.bear.zijun.adapter;

public interface LoadStateListener {
	public void onMoreEnabled();

	public void onMoreDisabled();
}
