package com.galretix.bear.ziyan;

import android.app.Activity;

/** What the detail page's activity sets up for the rest of ziyan: its own class, and the app's channels. */
public class AppState {

    /** The activity FloatAdWindow starts for the ad detail page: XManager until one hands in its own class. */
    public static Class activityClass = XManager.class;
    static String savedChannel;
    static String channel;

    public static void init(Activity activity, Class detailActivity, String saved, String channelOrMeta) {
        activityClass = detailActivity;
        savedChannel = saved;
        channel = channelOrMeta;
    }
}
