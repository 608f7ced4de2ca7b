package com.galretix.bear.yc.ziyan.util;

import android.util.Log;

/** The SDK's debug log. */
public class LogUtil {

    public static void log(String message) {
        Log.d("LogUtil", message);
    }
}
