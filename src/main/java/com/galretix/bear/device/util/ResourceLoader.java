package com.galretix.bear.device.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.galretix.bear.ziyan.util.ImageAssets;

/** The SDK's art by index, under the names download.ui calls: the same table and placeholders as ImageAssets. */
public class ResourceLoader {

    public static Drawable loadDrawable(Context context, int index) {
        return ImageAssets.getDrawable(context, index);
    }

    public static Bitmap loadBitmap(Context context, int index) {
        return ImageAssets.getBitmap(context, index);
    }

    public static Drawable loadNinePatch(Context context, int index) {
        return ImageAssets.getNinePatch(context, index);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return ImageAssets.toDrawable(context, bitmap);
    }
}
