package com.galretix.bear.xiao.offers;

/**
 * Hears of a change to the points: the change and the balance after it, or the error code.
 */
public interface OnPointsChangeListener {
	void onPointsChange(int delta, int total);

	void onFail(int code);
}
