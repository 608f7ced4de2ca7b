package com.galretix.bear.xiao;

import android.content.Context;

/**
 * Static entry point for the full-screen popup ad; holds at most one controller at a time.
 */
public class SsjjFullScreenManager
{
    static SsjjPopupController popupManager = null;

    /**
     * The style is reset on every call, so a reused controller always gets the full-screen style.
     */
    protected static void ensurePopup(Context ctx)
    {
        if (popupManager == null)
            popupManager = new SsjjPopupController();

        popupManager.setAdStyle(SsjjPopupController.AD_STYLE_FULLSCREEN);
    }

    /**
     * 关闭全屏弹出广告
     */
    public static void hide()
    {
        if (popupManager != null)
        {
            popupManager.closePopup();
            popupManager = null;
        }
    }

    /**
     * 预加载全屏弹出广告
     * 
     * @param ctx
     *            上下文
     */
    public static void preLoad(Context ctx)
    {
        ensurePopup(ctx);

        popupManager.prepareAdView(ctx);
    }

    /**
     * 显示全屏弹出广告。
     * 该方法会一直显示广告直到被主动关闭
     * 
     * @param ctx
     *            上下文
     * @param adsListener
     *            全屏弹出广告的侦听器实例
     */
    public static void show(Context ctx, OnSsjjAdsListener adsListener)
    {
        show(ctx, adsListener, -1);
    }

    /**
     * 显示全屏弹出广告。
     * 
     * @param ctx
     *            上下文
     * @param adsListener
     *            全屏弹出广告的侦听器实例
     * @param ms
     *            广告播放时间。小于500时忽略该参数
     */
    public static void show(Context ctx, OnSsjjAdsListener adsListener, int ms)
    {
        // Closes any earlier popup first so only one full-screen ad is ever open; a preloaded
        // controller, which has no dialog yet, is kept with its ads.
        if (popupManager == null || popupManager.dialog != null)
            hide();
        ensurePopup(ctx);

        popupManager.setLayoutMode(SsjjAdDialog.LAYOUT_FULLSCREEN);
        popupManager.setDisplayMs(ms);

        popupManager.showPopup(ctx, adsListener, false, new FullScreenDismissListener(popupManager));
    }
}
