package com.galretix.bear.zijun.support;

import android.os.Environment;

import com.galretix.bear.zijun.model.Record;

import java.io.File;

/**
 * Where downloaded images and files are kept: one folder per record kind, one file per address.
 */
public class CacheFiles {

    public static File getCacheFile(int kind, String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "zijun/" + kind);
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /** The cache file of the record's icon. */
    public static File getAdFileByUrl(Record record) {
        return getCacheFile(record.kind, record.token);
    }
}
