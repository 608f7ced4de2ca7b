/*
 * Gallery of bitmaps served by a PreviewAdapter, with a row of indicator dots drawn over it after
 * each normal draw. setImages replaces the adapter's list and setImageAt swaps one entry. Dots
 * appear only after setDotBitmaps, and a fling moves exactly one item by turning the swipe
 * direction into a key press.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class PreviewGallery extends Gallery
{

    public PreviewGallery(Context context)
    {
        this(context, null);
    }

    public PreviewGallery(Context context, int i)
    {
        this(context, null);
        // Assigned after the adapter exists; PreviewAdapter reads itemSize only when it creates
        // views, so the value still applies.
        itemSize = i;
    }

    public PreviewGallery(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        itemSize = -2;
        setAdapter(new PreviewAdapter(this));
    }

    private void drawDots(Canvas canvas)
    {
        int i = getAdapter().getCount();
        if(i <= 0 || dotBitmap == null || selectedDotBitmap == null)
            return;
        int j = dotBitmap.getWidth();
        int k = dotBitmap.getHeight();
        int l = getSelectedItemPosition();
        // Dots are centered with 10-pixel gaps, 10 pixels above the bottom; e.g. 3 dots 10 wide in
        // a 300-wide view start at (300 - 30 - 20) / 2 = 125, then 145 and 165.
        int i1 = (getWidth() - j * i - (i - 1) * 10) / 2;
        int j1 = (getHeight() - k) - 10;
        int k1 = 0;
        int l1 = i1;
        do
        {
            if(k1 >= i)
                return;
            if(k1 != l)
                canvas.drawBitmap(dotBitmap, l1, j1, null);
            else
                canvas.drawBitmap(selectedDotBitmap, l1, j1, null);
            l1 += j + 10;
            k1++;
        } while(true);
    }

    private boolean isSwipeRight(MotionEvent motionevent, MotionEvent motionevent1)
    {
        return motionevent1.getX() > motionevent.getX();
    }

    public void setDotBitmaps(Bitmap bitmap, Bitmap bitmap1)
    {
        dotBitmap = bitmap;
        selectedDotBitmap = bitmap1;
        // Both bitmaps must be non-null, since setDensity is called on each.
        dotBitmap.setDensity(240);
        selectedDotBitmap.setDensity(240);
    }

    public void setImageAt(Bitmap bitmap, int i)
    {
        PreviewAdapter previewadapter = (PreviewAdapter)getAdapter();
        // The index must already exist in the current list, which is the caller's own list from
        // setImages.
        previewadapter.getItems().set(i, bitmap);
        previewadapter.notifyDataSetChanged();
    }

    public void setImages(List list)
    {
        ((PreviewAdapter)getAdapter()).setItems(list);
    }

    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        drawDots(canvas);
    }

    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        int i;
        if(isSwipeRight(motionevent, motionevent1))
            i = 21;
        else
            i = 22;
        // Overriding without calling super replaces the Gallery's fling scroll, so one swipe moves
        // one item.
        onKeyDown(i, null);
        return true;
    }

    private Bitmap dotBitmap;
    int itemSize;
    private Bitmap selectedDotBitmap;
}
