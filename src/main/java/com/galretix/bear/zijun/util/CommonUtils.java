package com.galretix.bear.zijun.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galretix.bear.device.util.AppCacheHelper;

/**
 * dpToPx and splitString are the device helpers'; this adds the installed-package check.
 */
public class CommonUtils extends AppCacheHelper {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
