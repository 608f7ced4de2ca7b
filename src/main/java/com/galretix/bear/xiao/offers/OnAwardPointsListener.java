package com.galretix.bear.xiao.offers;

/**
 * Hears how a request to award points ended: the balance after it, or the error code.
 */
public interface OnAwardPointsListener {
	void onSuccess(int total);

	void onFail(int code);
}
