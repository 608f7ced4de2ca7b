package com.galretix.bear.ziyan;

import android.view.View;

class ViewPushRunnable
        implements Runnable {

    final View view;
    final ViewStackActivity outer;

    ViewPushRunnable(ViewStackActivity viewStackActivity, View view) {
        outer = viewStackActivity;
        this.view = view;
    }

    @Override
    public void run() {
        if(outer.viewStack.size() > 0) {
            View previous = (View)outer.viewStack.peek();
            previous.clearFocus();
            previous.startAnimation(outer.slideOutLeft);
        }
        outer.viewStack.push(view);
        outer.currentView = view;
        outer.activity.setContentView(view);
        view.requestFocus();
        if(outer.viewStack.size() > 1) {
            view.startAnimation(outer.slideInRight);
        }
    }
}
