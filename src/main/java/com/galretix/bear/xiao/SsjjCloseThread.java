/*
 * A Runnable posted to the dialog's view so that dismissPopup runs on the UI thread; the object is
 * never started as a thread.
 */
package com.galretix.bear.xiao;

class SsjjCloseThread extends Thread
{
    final SsjjDelayTask task;

    SsjjCloseThread(SsjjDelayTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.owner.dismissPopup();
    }
}
