package com.galretix.bear.zijun.storage;

import android.content.Context;

import com.galretix.bear.zijun.store.KeyValueStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A KeyValueStore read from a properties file, config.properties, in the app's external files folder; it reads
 * the file afresh on each call, so it gives back what the file holds now.
 */
public class ExternalConfigStore implements KeyValueStore {

    private final File file;

    public ExternalConfigStore(Context context) {
        file = new File(context.getExternalFilesDir(null), "config.properties");
    }

    private Properties read() {
        Properties properties = new Properties();
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // an unreadable file holds nothing
            }
        }
        return properties;
    }

    /** The key's number, 0 when absent. */
    @Override
    public long getLong(String key) {
        return Long.parseLong(read().getProperty(key, "0").trim());
    }

    @Override
    public boolean contains(String key) {
        return read().containsKey(key);
    }
}
