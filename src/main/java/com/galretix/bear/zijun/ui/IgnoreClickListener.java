package com.galretix.bear.zijun.ui;

import android.view.View;

/** Takes a tap on a category panel's flipper and does nothing, so it reaches nothing beneath. */
class IgnoreClickListener implements View.OnClickListener {

    IgnoreClickListener(CategoryPanel panel) {
    }

    @Override
    public void onClick(View view) {
    }
}
