package com.galretix.bear.ziyan;

import com.galretix.bear.ziyan.detail.OnDismissListener;

class FloatDismissListener implements OnDismissListener {

    final FloatAdWindow outer;

    FloatDismissListener(FloatAdWindow window) {
        outer = window;
    }

    @Override
    public void onDismissed() {
        outer.showing = false;
        if(outer.countDownTimer != null) {
            outer.countDownTimer.cancel();
        }
        PreloadManager.getInstance(outer.appContext).invokeHook();
    }
}
