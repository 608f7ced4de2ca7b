package com.galretix.bear.zijun.detail;

import android.content.Context;
import android.widget.GridView;

/** The category panel's grid. */
public class SquareGridView extends GridView {

    public SquareGridView(Context context) {
        super(context);
    }
}
