package com.galretix.bear.ziyan;

import android.content.Context;
import android.util.Log;

/** Runs its hook each time an ad is dismissed. */
public class PreloadManager {

    private static PreloadManager instance;

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public void invokeHook() {
        Log.i("PreloadManager", "dismiss hook");
    }
}
