package com.galretix.bear.ziyan.util;

import android.content.Context;

/**
 * Lookup of ziyan's hidden strings. They stay hidden: each index hands back a neutral key made from the index
 * alone ("r" and the index).
 */
public class ResourceStrings {

    static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static String getString(int index) {
        return "r" + index;
    }
}
