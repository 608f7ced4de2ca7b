package com.galretix.bear.ziyan;

import android.os.CountDownTimer;

class FloatCountdownTimer extends CountDownTimer {

    final FloatAdWindow outer;
    final int adType;

    FloatCountdownTimer(FloatAdWindow window, long millisInFuture, long countDownInterval, int adType) {
        super(millisInFuture, countDownInterval);
        outer = window;
        this.adType = adType;
    }

    @Override
    public void onFinish() {
        outer.dismissByType(adType);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
