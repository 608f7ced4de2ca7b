package com.galretix.bear.device.util;

import android.content.Context;

import java.util.regex.Pattern;

public class AppCacheHelper {

    public static String[] splitString(String text, String separator) {
        if (text == null || separator == null) {
            return null;
        }
        return text.split(Pattern.quote(separator), -1);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
