/*
 * Adapts the points-change callback to an award listener: failures pass through unchanged, and
 * success reports only the new total, dropping the offset.
 */
package com.galretix.bear.xiao.offers;

final class AwardPointsAdapter implements OnPointsChangeListener {
	final OnAwardPointsListener listener;
	AwardPointsAdapter(OnAwardPointsListener listener) {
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
