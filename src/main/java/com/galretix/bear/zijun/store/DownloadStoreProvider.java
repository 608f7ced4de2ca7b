/*
 * Lazily creates one process-wide TaskStore, backed by PreferenceConfigStore, from the application
 * context. getInstance keeps whatever context it first receives. getStore builds the store on its
 * first call and returns that same store afterwards.
 */
package com.galretix.bear.zijun.store;

import android.content.Context;

import com.galretix.bear.zijun.storage.PreferenceConfigStore;

public class DownloadStoreProvider {

    public static DownloadStoreProvider instance;
    private Context appContext;
    private TaskStore store;

    private DownloadStoreProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public synchronized static DownloadStoreProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStoreProvider(context);
        }
        return instance;
    }

    public synchronized TaskStore getStore() {
        if (store == null) {
            store = new PreferenceConfigStore(appContext);
        }
        return store;
    }
}
