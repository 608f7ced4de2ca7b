package com.galretix.bear.zijun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * zijun's art by index: plain placeholder images shipped as assets/zijun/INDEX.png.
 */
public class DrawableLoader {

    public static Bitmap getBitmap(Context context, int index) {
        try {
            InputStream in = context.getAssets().open("zijun/" + index + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("no image " + index, e);
        }
    }

    public static Drawable getDrawable(Context context, int index) {
        return toDrawable(context, getBitmap(context, index));
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
