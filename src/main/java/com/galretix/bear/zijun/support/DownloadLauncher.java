package com.galretix.bear.zijun.support;

import android.content.Context;

import com.galretix.bear.zijun.download.DownloadListener;
import com.galretix.bear.zijun.download.DownloadManager;
import com.galretix.bear.zijun.download.DownloadTask;
import com.galretix.bear.zijun.model.Record;

public class DownloadLauncher {

    /** Starts downloading the record's file into its cache file, telling the listeners of its progress. */
    public static void download(Context context, Record record, DownloadListener[] listeners) {
        DownloadManager.getInstance(context);
        DownloadTask task = new DownloadTask(record.url, CacheFiles.getCacheFile(record.kind, record.url), 0);
        for (DownloadListener listener : listeners) {
            task.addListener(listener);
        }
        task.resume();
    }
}
