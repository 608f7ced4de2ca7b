/*
 * Adapts the points-change callback to a query listener: failures pass through unchanged, and
 * success reports only the total, dropping the offset.
 */
package com.galretix.bear.xiao.offers;

final class QueryPointsAdapter implements OnPointsChangeListener {
	final OnQueryPointsListener listener;
	QueryPointsAdapter(OnQueryPointsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFail(int reason) {
		listener.onFail(reason);
	}

	@Override
	public void onPointsChange(int offset, int total) {
		listener.onSuccess(total);
	}
}
