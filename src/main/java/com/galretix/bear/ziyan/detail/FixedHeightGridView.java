/*
 * GridView whose measured height covers all rows, since onMeasure swaps the parent's height
 * constraint for a very large AT_MOST bound and keeps the width spec.
 */
package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class FixedHeightGridView extends GridView
{

    public FixedHeightGridView(Context context)
    {
        super(context);
    }

    // Measures with an unbounded AT_MOST height so every row is shown.
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0x1fffffff, View.MeasureSpec.AT_MOST));
    }
}
