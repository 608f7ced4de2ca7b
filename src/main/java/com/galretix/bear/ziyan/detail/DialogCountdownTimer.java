/*
 * Countdown that only flags its CountdownDialog as finished when time runs out; ticks are ignored.
 */
package com.galretix.bear.ziyan.detail;

import android.os.CountDownTimer;

class DialogCountdownTimer extends CountDownTimer
{

    DialogCountdownTimer(CountdownDialog countdowndialog, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        dialog = countdowndialog;
    }

    public void onFinish()
    {
        dialog.finished = true;
    }

    public void onTick(long millisUntilFinished)
    {
    }

    final CountdownDialog dialog;
}
