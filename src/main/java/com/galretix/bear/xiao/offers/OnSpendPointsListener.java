package com.galretix.bear.xiao.offers;

/**
 * Hears how a request to spend points ended: the balance after it, or the error code.
 */
public interface OnSpendPointsListener {
	void onSuccess(int total);

	void onFail(int code);
}
