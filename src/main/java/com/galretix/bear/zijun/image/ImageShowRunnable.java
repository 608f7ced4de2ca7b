package com.galretix.bear.zijun.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Sets a loaded image on its view; without one the view keeps what it shows, or shows onFail if given. */
class ImageShowRunnable implements Runnable {

    private final ImageView view;
    private final Bitmap bitmap;
    private final Drawable onFail;

    ImageShowRunnable(ImageView view, Bitmap bitmap, Drawable onFail) {
        this.view = view;
        this.bitmap = bitmap;
        this.onFail = onFail;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (onFail != null) {
            view.setImageDrawable(onFail);
        }
    }
}
