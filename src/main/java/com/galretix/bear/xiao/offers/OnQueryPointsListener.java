package com.galretix.bear.xiao.offers;

/**
 * Hears how a request to query points ended: the balance after it, or the error code.
 */
public interface OnQueryPointsListener {
	void onSuccess(int total);

	void onFail(int code);
}
