package com.galretix.bear.xiao;

import android.content.Context;

/**
 * Static entry point for the pause-page ad; holds at most one controller, with the full-page
 * style.
 */
public class SsjjPauseScreenManager
{
    static SsjjPopupController popupManager = null;

    protected static void ensurePopup(Context ctx)
    {
        if (popupManager == null)
            popupManager = new SsjjPopupController();

        popupManager.setAdStyle(SsjjPopupController.AD_STYLE_FULLPAGE);
    }

    /**
     * 关闭暂停页广告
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
     * 预加载暂停页广告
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
     * 显示暂停页广告。 该方法会一直显示广告直到被主动关闭
     * 
     * @param ctx
     *            上下文
     * @param adsListener
     *            暂停页广告的侦听器实例
     */
    public static void show(Context ctx, OnSsjjAdsListener adsListener)
    {
        show(ctx, adsListener, -1);
    }

    /**
     * 显示暂停页广告。
     * 
     * @param ctx
     *            上下文
     * @param adsListener
     *            暂停页广告的侦听器实例
     * @param ms
     *            广告播放时间。小于500时忽略该参数
     */
    public static void show(Context ctx, OnSsjjAdsListener adsListener, int ms)
    {
        // Closes any earlier pause ad so a new controller and dialog are built, but keeps a
        // preloaded controller, which has no dialog yet, with its ads; no layout mode is set, so
        // the dialog stays LAYOUT_NONE.
        if (popupManager == null || popupManager.dialog != null)
            hide();

        ensurePopup(ctx);

        popupManager.setDisplayMs(ms);

        popupManager.showPopup(ctx, adsListener, false, new PauseScreenDismissListener(popupManager));
    }

}
