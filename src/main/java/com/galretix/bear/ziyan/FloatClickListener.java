package com.galretix.bear.ziyan;

import android.view.View;

class FloatClickListener implements View.OnClickListener {

    final FloatAdWindow outer;

    FloatClickListener(FloatAdWindow window) {
        outer = window;
    }

    @Override
    public void onClick(View view) {
        outer.onAdClick(2);
    }
}
