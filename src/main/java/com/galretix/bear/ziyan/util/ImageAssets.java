package com.galretix.bear.ziyan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.galretix.bear.device.util.RectDataParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's art by index (device.util.ResourceLoader hands out the same): plain placeholder images shipped beside
 * this class (art/INDEX.png); and ziyan's hidden names, which stay hidden: lookupString hands back a neutral key made
 * from the index alone ("s" and the index).
 */
public class ImageAssets {

    public static String lookupString(Context context, int index) {
        return "s" + index;
    }

    public static Bitmap getBitmap(Context context, int index) {
        InputStream in = ImageAssets.class.getResourceAsStream("art/" + index + ".png");
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // the image is already read
            }
        }
    }

    public static Drawable getDrawable(Context context, int index) {
        return toDrawable(context, getBitmap(context, index));
    }

    /** A nine-patch from the image's own chunk, its padding read by RectDataParser. */
    public static Drawable getNinePatch(Context context, int index) {
        Bitmap bitmap = getBitmap(context, index);
        byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
        RectDataParser parsed = chunk == null ? null : RectDataParser.parse(chunk);
        if (parsed == null) {
            return toDrawable(context, bitmap);
        }
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, parsed.bounds, null);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap createBlankBitmap(Context context, int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
