package com.galretix.bear.zijun.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/** Brings a category panel's loaded items, or its failure, to the UI thread: the grid, or the error text. */
class AdapterUpdateHandler extends Handler {

    static final int LOADED = 1;
    static final int FAILED = 2;

    private final CategoryPanel panel;

    AdapterUpdateHandler(CategoryPanel panel) {
        super(Looper.getMainLooper());
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == LOADED) {
            panel.items = (List) message.obj;
            panel.refresh();
            panel.showContent();
        } else {
            // loadOnce runs again once loaded is false: a tap on the error text or the reload icon
            panel.loaded = false;
            panel.showError();
        }
    }
}
