/*
 * Dialog that starts a countdown of the task's countdownSeconds, ticking each second, when it is
 * constructed. Back does nothing until DialogCountdownTimer sets finished; after that it closes
 * the dialog and calls the listener from setCallback, which must be set by then.
 */
package com.galretix.bear.ziyan.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galretix.bear.ziyan.model.DownloadTask;

public class CountdownDialog extends Dialog
{

    public CountdownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, DownloadTask task)
    {
        super(context, cancelable, cancelListener);
        finished = false;
        settings = task;
        (new DialogCountdownTimer(this, 1000 * settings.countdownSeconds, 1000L)).start();
    }

    // Back is ignored until the countdown has finished.
    public void onBackPressed()
    {
        if(finished)
        {
            super.onBackPressed();
            callback.onDismissed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    // Qualified, since Dialog inherits DialogInterface.OnDismissListener.
    public void setCallback(com.galretix.bear.ziyan.detail.OnDismissListener listener)
    {
        callback = listener;
    }

    boolean finished;
    private com.galretix.bear.ziyan.detail.OnDismissListener callback;
    private DownloadTask settings;
}
