package com.galretix.bear.xiao;

import android.view.animation.Animation;

import com.galretix.bear.xiao.cache.DebugLog;

/**
 * Follows the fade-in that showWithAnimation starts on the dialog's window.
 */
class ShowAnimationListener implements Animation.AnimationListener
{
    final SsjjAdDialog dialog;

    ShowAnimationListener(SsjjAdDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        DebugLog.logVerbose("SsjjAdDialog", "shown " + dialog.isShowing());
    }
}
