package com.galretix.bear.ziyan;

import android.content.Context;

import java.util.TimerTask;

class FloatPositionTask extends TimerTask {

    Context context;
    final FloatAdWindow outer;

    public FloatPositionTask(FloatAdWindow window, Context context) {
        super();
        outer = window;
        this.context = context;
    }

    @Override
    public void run() {
        outer.handler.post(new FloatPositionUpdater(this));
    }
}
