/*
 * Base adapter for endless lists: subclasses bind rows in buildView, and getView asks
 * LoadMoreListener for more once the last row is bound while paging is on. onMoreEnabled and
 * onMoreDisabled set that flag and pass the change to LoadStateListener. The adapter also serves
 * as the list's scroll listener and tracks whether the list is moving.
 */
package com.galretix.bear.zijun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {
	/**
	 * Starts false, so no page is requested until a subclass calls onMoreEnabled.
	 */
	private boolean hasMore = false;
	protected LoadStateListener stateListener;
	protected LoadMoreListener loadMoreListener;
	/**
	 * True while the list is being flung or dragged, and cleared once it comes to rest.
	 */
	protected boolean isScrolling;

	protected abstract View buildView(int position, View convertView,
			ViewGroup parent);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			this.isScrolling = false;
			// Redraws the rows once scrolling stops, so views bound during motion are bound again
			// at rest.
			notifyDataSetChanged();
		default:
			break;
		}
	}

	public void onMoreDisabled() {
		this.hasMore = false;
		if (stateListener != null) {
			stateListener.onMoreDisabled();
		}
	}

	public void setStateListener(LoadStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void onMoreEnabled() {
		this.hasMore = true;
		if (stateListener != null) {
			stateListener.onMoreEnabled();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = buildView(position, convertView, parent);
		// Request the next page once the last row is shown
		if (position == getCount() - 1 && loadMoreListener != null && hasMore) {
			loadMoreListener.onLoadMore(getCount());
		}
		return view;
	}
}
