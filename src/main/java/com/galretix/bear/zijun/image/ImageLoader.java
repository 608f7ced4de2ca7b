package com.galretix.bear.zijun.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galretix.bear.zijun.thread.BackgroundRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows an image from its cache file, or downloads it into that file first, off the UI thread.
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Sets the loaded image on the view; the view keeps what it shows (its placeholder) when there is none, or shows onFail if given. */
    public void displayImage(ImageView view, String url, File cache, Drawable onFail, ImageType type) {
        if (url == null) {
            return;
        }
        BackgroundRunner.runInBackground(new ImageFetchTask(handler, view, url, cache, onFail));
    }

    static Bitmap load(String url, File cache) {
        if (!cache.isFile()) {
            File part = new File(cache.getPath() + ".part");
            cache.getParentFile().mkdirs();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                part.renameTo(cache);
            } catch (IOException e) {
                part.delete();
                return null;
            }
        }
        try {
            InputStream in = new FileInputStream(cache);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
