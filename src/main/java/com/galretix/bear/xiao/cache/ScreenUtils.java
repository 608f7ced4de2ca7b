/*
 * Builds a ScreenSize from the default display's width in pixels, its densityDpi and a full-screen
 * height. The height is found in a different way for API levels below 13, for 13 itself and for
 * later levels, because the plain DisplayMetrics height leaves out system bars.
 */
package com.galretix.bear.xiao.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils
{
    public static ScreenSize getScreenSize(Context context)
    {
        // DisplayMetrics里的各个尺寸的单位都是像素pixel
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);

        /**
         * 获得contentview，API 13以下用于从屏幕高度中减去其top
         */
        View contentView = null;
        // The content view exists only for an Activity. Other contexts leave it null, and the
        // height then falls back to heightPixels.
        if (context instanceof Activity)
        {
            contentView = ((Activity)context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        }
        
        int realHeight = 0;
        int SDK_INT = Build.VERSION.SDK_INT;
        // For example, a heightPixels of 800 with the content view's top at 50 gives 750.
        if (SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            /**
             * 3.2以下用DisplayMetrics的高度减去contentview的top
             */
            realHeight = contentView != null ? (dm.heightPixels - contentView.getTop()) : dm.heightPixels;
        }
        else if (SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            /**
             * 3.2通过反射调用getRealHeight获取高度
             */
            try
            {
                Method method = display.getClass().getMethod("getRealHeight");
                // The reflected method returns a boxed Integer. If the lookup or call throws,
                // realHeight stays 0.
                realHeight = (Integer)method.invoke(display);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            /**
             * 14以上通过反射调用getRawHeight()获取全屏高度
             */
            try
            {
                // getRawHeight is not public API; if the lookup fails, the display's real metrics give
                // the height.
                Method method = display.getClass().getMethod("getRawHeight");
                realHeight = (Integer)method.invoke(display);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                DisplayMetrics realDm = new DisplayMetrics();
                display.getRealMetrics(realDm);
                realHeight = realDm.heightPixels;
            }
        }
        
        // The width comes from the plain metrics; only the height uses the API-specific value.
        return new ScreenSize(dm.widthPixels, realHeight, dm.densityDpi);
    }
}
