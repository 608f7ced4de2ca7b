package com.galretix.bear.core;

import android.app.Activity;

import com.galretix.bear.zijun.download.DownloadListener;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.DownloadLauncher;

/**
 * What a tapped category item leads to. It does what a list's download button does for a record that is not
 * installed: it starts the record's download.
 */
public class ActivityHelper {

    public static void loadAd(Activity activity, Record record) {
        DownloadLauncher.download(activity, record, new DownloadListener[0]);
    }
}
