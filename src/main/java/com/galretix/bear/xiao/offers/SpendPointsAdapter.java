/*
 * Adapts the points-change callback to a spend listener: failures pass through unchanged, and
 * success reports only the remaining total, dropping the offset.
 */
package com.galretix.bear.xiao.offers;

final class SpendPointsAdapter implements OnPointsChangeListener {
	final OnSpendPointsListener listener;
	SpendPointsAdapter(OnSpendPointsListener listener) {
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
