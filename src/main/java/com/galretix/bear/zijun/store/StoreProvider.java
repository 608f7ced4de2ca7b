/*
 * Same lazy singleton pattern as DownloadStoreProvider, but handing out a KeyValueStore built as
 * ExternalConfigStore. getInstance and getStore are both synchronized, so concurrent first calls
 * create only one of each.
 */
package com.galretix.bear.zijun.store;

import android.content.Context;

import com.galretix.bear.zijun.storage.ExternalConfigStore;

public class StoreProvider {

    private static StoreProvider instance;
    private Context appContext;
    private KeyValueStore store;

    private StoreProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public synchronized static StoreProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StoreProvider(context);
        }
        return instance;
    }

    public synchronized KeyValueStore getStore() {
        if (store == null) {
            store = new ExternalConfigStore(appContext);
        }
        return store;
    }
}
