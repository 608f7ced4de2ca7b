/*
 * Owns one popup ad: an SsjjAdsView kept and reused, the SsjjAdDialog that shows it, and an
 * optional close timer. Callers set the style, layout mode and display time, then call showPopup.
 * It tears down any earlier dialog, builds a new one, puts the ad view inside and asks the view to
 * show. prepareAdView can build the view and start loading earlier. scheduleClose arms a daemon
 * Timer whose task posts dismissPopup back to the UI thread.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.ImageCacheHelper;

import java.util.Timer;

class SsjjPopupController
{
    static final String TAG = SsjjPopupController.class.getSimpleName();

    /**
     * Null whenever no popup is open; SsjjDelayTask reads it to find the UI thread.
     */
    SsjjAdDialog dialog = null;
    private Context context = null;
    private int adStyle = SsjjPopupController.AD_STYLE_FULLPAGE;
    Timer timer = null;
    long lastShowTime = 0;
    /**
     * Either -1 or a value of at least 500, as setDisplayMs stores it.
     */
    int displayMs = -1;
    private int layoutMode = SsjjAdDialog.LAYOUT_NONE;
    private OnSsjjAdsListener listener = null;
    SsjjAdsView adView = null;
  
    //全屏弹出广告
    static final int AD_STYLE_FULLSCREEN = 1;
    //暂停页广告
    static final int AD_STYLE_FULLPAGE = 2;

    protected SsjjPopupController()
    {

    }

    /**
     * Cancels any pending close first, so at most one is scheduled. The daemon timer thread does
     * not keep the process alive.
     */
    void scheduleClose(long ms)
    {
        cancelTimer();
        timer = new Timer(true);
        timer.schedule(new SsjjDelayTask(this), ms);
    }

    /**
     * Builds the ad view only when forced or when none exists yet. In landscape the width is the
     * screen height minus 20 dp, capped at 340 dp. In portrait it is the screen width minus 50 dp,
     * capped at 320 dp. For example, a 720 px wide portrait screen with a scale of 2 gives 720 -
     * 100 = 620, under the 640 cap.
     */
    private void setupAdView(Context ctx, boolean forceRebuild)
    {
        if (!forceRebuild && adView != null)
            return;

        context = ctx;

        AdsViewDelegate ads = new AdsViewDelegate(this, context);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        if (dm.widthPixels > dm.heightPixels)
        {
            lp.width = dm.heightPixels - ImageCacheHelper.scaleByDensity(10) * 2;
            if (lp.width > ImageCacheHelper.scaleByDensity(340))
                lp.width = ImageCacheHelper.scaleByDensity(340);
        }
        else
        {
            lp.width = dm.widthPixels - ImageCacheHelper.scaleByDensity(25) * 2;
            if (lp.width > ImageCacheHelper.scaleByDensity(320))
                lp.width = ImageCacheHelper.scaleByDensity(320);
        }

        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        ads.setLayoutParams(lp);
        ads.setOnSsjjAdsListener(listener);

        if (adStyle == SsjjPopupController.AD_STYLE_FULLSCREEN)
        {
            ads.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ads.setBackgroundColor(0xFF666666);
        }

        // The ad style value doubles as the loader's ad position.
        ads.initLoader(adStyle);
        adView = ads;
     

    }

    final void dismissPopup()
    {
        DebugLog.logDebug(TAG, "close pop");
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (dialog != null)
        {
            // Detaching the content first frees the shared ad view for the next dialog. A failing
            // dismiss is caught, and the dialog reference is still cleared.
            dialog.clearContent();
            try
            {
                dialog.dismiss();//关闭
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    final void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    final void showDialog()
    {
        if (dialog != null)
            dialog.showWithAnimation();
    }

    protected void closePopup()
    {
        dismissPopup();
    }

    protected void prepareAdView(Context ctx)
    {
        setupAdView(ctx, true);
    }

    /**
     * Acts only when no dialog is showing; a call while one is visible is ignored and keeps the
     * old listener.
     */
    protected void showPopup(Context ctx, OnSsjjAdsListener listener, boolean showProgress,
            DialogInterface.OnDismissListener dismissListener)
    {
        DebugLog.logVerbose(TAG, "show pop");
        context = ctx;
        //判断是否显示
        if (dialog == null || !dialog.isShowing())
        {
            this.listener = listener;
            // Clears any hidden dialog and pending timer before a new dialog replaces it.
            dismissPopup();
            dialog = new SsjjAdDialog(context);
            // Set before setContentView, which reads the layout mode when sizing the content.
            dialog.setLayoutMode(layoutMode);
            dialog.setOnDismissListener(new DismissChainListener(this, dismissListener));

            setupAdView(context, false);
            // A view kept from preLoad was built before this listener was given.
            adView.setOnSsjjAdsListener(listener);

            // With progress on, a loading spinner stands in until the ads are visible, and the
            // dialog is shown at once. Without it the dialog is not shown here.
            if (showProgress)
            {
                FrameLayout loading = new FrameLayout(context);
                loading.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                int marginV = ImageCacheHelper.scaleByDensity(40);
                int marginH = ImageCacheHelper.scaleByDensity(60);
                loading.setPadding(marginH, marginV, marginH, marginV);

                ProgressBar pb = new ProgressBar(context);
                pb.setIndeterminate(true);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.width = ImageCacheHelper.scaleByDensity(70);
                lp.height = ImageCacheHelper.scaleByDensity(70);
                pb.setLayoutParams(lp);

                loading.addView(pb);

                if (adView != null && adView.isFlipperVisible())
                {
                    dialog.setContentView(adView);
                }
                else
                {
                    dialog.setContentView(loading);
                }

                showDialog();
            }
            else
            {
                dialog.setContentView(adView);
            }

            // Starts loading if needed and rebuilds the banner from the ads it already has.
            adView.show();

        }

    }

    protected void setDisplayMs(int ms)
    {
        // Values below 500 mean no display limit, so 300 gives -1 and 800 gives 800.
        displayMs = -1;
        if (ms >= 500)
            displayMs = ms;
    }

    protected void setLayoutMode(int mode)
    {
        layoutMode = mode;
    }

    protected void setAdStyle(int style)
    {
        adStyle = style;
    }
}
