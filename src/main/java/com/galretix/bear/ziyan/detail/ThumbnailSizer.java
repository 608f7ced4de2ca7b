/*
 * Runnable posted by ThumbnailStrip that sets a button's height so it keeps the first image's
 * aspect ratio at its share of screen width.
 */
package com.galretix.bear.ziyan.detail;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.galretix.bear.ziyan.util.DownloadUtils;

import java.util.List;

class ThumbnailSizer
    implements Runnable
{

    ThumbnailSizer(ThumbnailStrip thumbnailstrip, LinearLayout.LayoutParams layoutparams, List list)
    {
        super();
        owner = thumbnailstrip;
        params = layoutparams;
        images = list;
    }

    public void run()
    {
        // Example: screen 1080, margins 9 + 9, 4 images, first image 200x100: (1080 - 72) / 4 =
        // 252, then 252 * 100 / 200 = 126.
        params.height = ((DownloadUtils.getScreenWidth(owner.context) - (params.leftMargin + params.rightMargin) * images.size()) / images.size() * ((Bitmap)images.get(0)).getHeight()) / ((Bitmap)images.get(0)).getWidth();
        owner.currentButton.setLayoutParams(params);
    }

    final ThumbnailStrip owner;
    final LinearLayout.LayoutParams params;
    final List images;
}
