/*
 * Timer task that closes the popup after the display time. It posts the close to the dialog's UI
 * thread, then clears the controller's timer reference.
 */
package com.galretix.bear.xiao;

import java.util.TimerTask;

class SsjjDelayTask extends TimerTask
{
    final SsjjPopupController owner;

    SsjjDelayTask(SsjjPopupController owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.dialog != null)
        {
            owner.dialog.getWindow().getDecorView().post(new SsjjCloseThread(this));
        }

        // Cleared even when there is no dialog, so the controller never keeps a finished timer.
        owner.timer = null;
    }
}
