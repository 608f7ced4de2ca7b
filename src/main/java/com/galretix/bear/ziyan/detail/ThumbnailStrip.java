/*
 * Row of image buttons built from a list of bitmaps, one button per bitmap in list order, each
 * tagged with its index. A click goes through ThumbnailClickListener to the OnThumbSelectListener
 * given to setListener, which must be set before the first click. After each button is added, a
 * posted ThumbnailSizer recomputes its height once layout has run.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galretix.bear.ziyan.util.DownloadUtils;
import com.galretix.bear.ziyan.util.ImageAssets;

import java.util.List;

public class ThumbnailStrip extends LinearLayout
{

    public ThumbnailStrip(Context context)
    {
        super(context);
        listener = null;
        this.context = context;
        setBackgroundColor(-1250068);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * The index is a child position, matching the list index used in setThumbnails.
     */
    public void setItemBackground(Bitmap bitmap, int index)
    {
        ((ImageButton)getChildAt(index)).setBackgroundDrawable(ImageAssets.toDrawable(context, bitmap));
    }

    public void setListener(OnThumbSelectListener onthumbselectlistener)
    {
        listener = onthumbselectlistener;
    }

    public void setThumbnails(List list)
    {
        // Removing the old buttons first makes repeated calls replace the strip rather than append
        // to it; every list element must be a Bitmap.
        removeAllViews();
        for(int i = 0; i < list.size(); i++)
        {
            currentButton = new ImageButton(context);
            currentButton.setBackgroundDrawable(ImageAssets.toDrawable(context, (Bitmap)list.get(i)));
            currentButton.setTag(Integer.valueOf(i));
            // Weight 1 splits the row width evenly; the height starts at the bitmap's own height
            // until ThumbnailSizer replaces it.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, ((Bitmap)list.get(i)).getHeight());
            layoutparams.weight = 1.0F;
            int margin = DownloadUtils.dpToPx(context, 3);
            layoutparams.bottomMargin = margin;
            layoutparams.topMargin = margin;
            layoutparams.leftMargin = margin;
            layoutparams.rightMargin = margin;
            addView(currentButton, layoutparams);
            currentButton.setOnClickListener(new ThumbnailClickListener(this));
            if(list.size() > 0)
                currentButton.post(new ThumbnailSizer(this, layoutparams, list));
        }

    }

    ImageButton currentButton;
    Context context;
    OnThumbSelectListener listener;
}
