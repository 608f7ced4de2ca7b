/*
 * Counts down and then makes the owner's close button visible; ticks do nothing, so only the end
 * of the countdown matters.
 */
package com.galretix.bear.ziyan.detail;

import android.os.CountDownTimer;
import android.view.View;

class CloseCountdownTimer extends CountDownTimer {
	final SkipAdView owner;
	
	CloseCountdownTimer(SkipAdView owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner=owner;
	}

	@Override
	public void onFinish() {
		owner.closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
