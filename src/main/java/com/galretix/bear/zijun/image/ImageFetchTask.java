package com.galretix.bear.zijun.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.galretix.bear.zijun.thread.Task;

import java.io.File;

/** ImageLoader's work off the UI thread: loads the image, then hands it to the UI thread to show. */
class ImageFetchTask implements Task {

    private final Handler handler;
    private final ImageView view;
    private final String url;
    private final File cache;
    private final Drawable onFail;

    ImageFetchTask(Handler handler, ImageView view, String url, File cache, Drawable onFail) {
        this.handler = handler;
        this.view = view;
        this.url = url;
        this.cache = cache;
        this.onFail = onFail;
    }

    @Override
    public void run() {
        handler.post(new ImageShowRunnable(view, ImageLoader.load(url, cache), onFail));
    }
}
