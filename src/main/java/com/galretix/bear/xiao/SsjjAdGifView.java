/*
 * An ad image view that, when the owner's scale type is FIT_CENTER, changes its measured size to
 * keep the picture's aspect ratio. onMeasure takes the superclass size, then derives one side from
 * the bitmap's width-to-height ratio. The current drawable must be a BitmapDrawable.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galretix.bear.xiao.gif.GifView;

class SsjjAdGifView extends GifView
{
    final SsjjAdsView owner;
    SsjjAdGifView(SsjjAdsView owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    /**
     * Example: for a 600x300 bitmap and a height of 100, this returns 200.
     */
    int getScaledWidth(int height)
    {
        BitmapDrawable dr = (BitmapDrawable) getDrawable();
        Bitmap bmp = dr.getBitmap();

        return (int) ((float) bmp.getWidth() / bmp.getHeight() * height);
    }

    int getScaledHeight(int width)
    {
        BitmapDrawable dr = (BitmapDrawable) getDrawable();
        Bitmap bmp = dr.getBitmap();

        return (int) ((float) bmp.getHeight() / bmp.getWidth() * width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getDrawable() == null)
            return;

        if (owner.scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            ViewGroup.LayoutParams lp = owner.getLayoutParams();
            int w, h;
            w = getMeasuredWidth();
            h = getMeasuredHeight();

            h = getScaledHeight(w);
            if (lp != null)
            {
                // A negative layout width (a wrap or match constant) with a fixed positive height
                // keeps the measured height and derives the width. Any other case keeps the width,
                // so a 640 px width with a 600x300 bitmap becomes 320 px high.
                if (lp.width < 0 && lp.height > 0)
                {
                    h = getMeasuredHeight();
                    w = getScaledWidth(h);
                }
                else
                {
                    h = getScaledHeight(w);
                }
            }

            setMeasuredDimension(w, h);
        }
    }
}
