package com.galretix.bear.zijun.detail;

import android.content.Context;
import android.widget.RatingBar;

/** A row's rating as stars, drawn in a rating bar style. */
public class StarRatingView extends RatingBar {

    public static final int STYLE_DEFAULT = android.R.attr.ratingBarStyleSmall;

    public StarRatingView(Context context, int style) {
        super(context, null, style);
    }
}
