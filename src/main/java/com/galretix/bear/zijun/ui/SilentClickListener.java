package com.galretix.bear.zijun.ui;

/** Takes a tap on a category panel's column and does nothing. */
class SilentClickListener extends IgnoreClickListener {

    SilentClickListener(CategoryPanel panel) {
        super(panel);
    }
}
