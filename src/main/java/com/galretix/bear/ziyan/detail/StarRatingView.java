package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.widget.RatingBar;

/** The detail page's rating: five small stars, shown only. */
public class StarRatingView extends RatingBar {

    public StarRatingView(Context context) {
        super(context, null, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setIsIndicator(true);
    }
}
