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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class PreviewGallery extends Gallery
{

    public PreviewGallery(Context context)
    {
        this(context, null);
    }

    public PreviewGallery(Context context, int itemSize)
    {
        this(context, null);
        // Assigned after the adapter exists; PreviewAdapter reads itemSize only when it creates
        // views, so the value still applies.
        this.itemSize = itemSize;
    }

    public PreviewGallery(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        itemSize = -2;
        setAdapter(new PreviewAdapter(this));
    }

    private void drawDots(Canvas canvas)
    {
        int count = getAdapter().getCount();
        if(count <= 0 || dotBitmap == null || selectedDotBitmap == null)
            return;
        int dotWidth = dotBitmap.getWidth();
        int dotHeight = dotBitmap.getHeight();
        int selected = getSelectedItemPosition();
        // Dots are centered with 10-pixel gaps, 10 pixels above the bottom; e.g. 3 dots 10 wide in
        // a 300-wide view start at (300 - 30 - 20) / 2 = 125, then 145 and 165.
        int left = (getWidth() - dotWidth * count - (count - 1) * 10) / 2;
        int top = (getHeight() - dotHeight) - 10;
        int index = 0;
        int x = left;
        do
        {
            if(index >= count)
                return;
            if(index != selected)
                canvas.drawBitmap(dotBitmap, x, top, null);
            else
                canvas.drawBitmap(selectedDotBitmap, x, top, null);
            x += dotWidth + 10;
            index++;
        } while(true);
    }

    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2)
    {
        return e2.getX() > e1.getX();
    }

    public void setDotBitmaps(Bitmap dot, Bitmap selectedDot)
    {
        dotBitmap = dot;
        selectedDotBitmap = selectedDot;
        // Both bitmaps must be non-null, since setDensity is called on each.
        dotBitmap.setDensity(240);
        selectedDotBitmap.setDensity(240);
    }

    public void setImageAt(Bitmap bitmap, int index)
    {
        PreviewAdapter previewadapter = (PreviewAdapter)getAdapter();
        // The index must already exist in the current list, which is the caller's own list from
        // setImages.
        previewadapter.getItems().set(index, bitmap);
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

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        int keyCode;
        if(isSwipeRight(e1, e2))
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        else
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        // Overriding without calling super replaces the Gallery's fling scroll, so one swipe moves
        // one item.
        onKeyDown(keyCode, null);
        return true;
    }

    private Bitmap dotBitmap;
    int itemSize;
    private Bitmap selectedDotBitmap;
}
