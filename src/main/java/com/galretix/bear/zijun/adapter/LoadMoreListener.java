/*
 * Callback that asks for the next page, given the number of rows already loaded as its index.
 */
package com.galretix.bear.zijun.adapter;

public interface LoadMoreListener {
	public void onLoadMore(int index);
}
