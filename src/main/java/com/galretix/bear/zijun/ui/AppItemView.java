/*
 * Builds a list row in code with a 70 dp icon on the left and a middle column for the name and
 * description. A right column holds a star rating above a download button. The middle column takes
 * all spare width, and the name takes that column's spare height, keeping the description at its
 * bottom. The public child fields let callers fill in each row's content.
 */
package com.galretix.bear.zijun.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.zijun.detail.StarRatingView;
import com.galretix.bear.zijun.support.SelectorFactory;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;

public class AppItemView extends LinearLayout {

    public TextView nameView;
    public TextView downloadButton;
    public TextView descView;
    public ImageView iconView;
    public StarRatingView ratingView;

    public AppItemView(Context context) {
        super(context);
        // The row itself takes focus rather than the button inside it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        
        Drawable pressedBackground = DrawableLoader.getDrawable(context, 33);
        Drawable background = SelectorFactory.createSelector(new ColorDrawable(-8486779), pressedBackground);
        setBackgroundDrawable(background);
        int horizontalPadding = CommonUtils.dpToPx(context, 5);
        int verticalPadding = CommonUtils.dpToPx(context, 8);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The three columns line up on the row's middle.
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = CommonUtils.dpToPx(context, 70);
        addView(iconView, iconSize, iconSize);
        LinearLayout middleColumn = new LinearLayout(context);
        middleColumn.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.TOP);
        nameView.setTextSize(20F);
        nameView.setTextColor(Color.WHITE);
        android.widget.LinearLayout.LayoutParams nameParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Weight 1 gives the name the column's spare height and pushes the description to the
        // bottom.
        nameParams.weight = 1.0F;
        middleColumn.addView(nameView, nameParams);
        descView = new TextView(context);
        descView.setTextSize(15F);
        descView.setTextColor(Color.WHITE);
        middleColumn.setPadding(CommonUtils.dpToPx(context, 8), 0, 0, 0);
        middleColumn.addView(descView);
        // Wrap width with weight 1 and full height, so this column takes all the width left after
        // the icon and the right column.
        addView(middleColumn, new android.widget.LinearLayout.LayoutParams(-2, -1, 1.0F));
        LinearLayout rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(VERTICAL);
        ratingView = new StarRatingView(context, StarRatingView.STYLE_DEFAULT);
        android.widget.LinearLayout.LayoutParams ratingParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        ratingParams.weight = 1.0F;
        rightColumn.addView(ratingView, ratingParams);
        downloadButton = new Button(context);
        // Minimum heights and padding are zeroed so the button's size comes from its text and
        // background instead of the default button style.
        downloadButton.setMinimumHeight(0);
        downloadButton.setMinHeight(0);
        downloadButton.setPadding(0, 0, 0, 0);
        Drawable normalImage = DrawableLoader.getDrawable(context, 1);
        ((BitmapDrawable) normalImage).getBitmap().getHeight();
        Drawable pressedImage = DrawableLoader.getDrawable(context, 31);
        Drawable selector = SelectorFactory.createSelector(normalImage, pressedImage);
        downloadButton.setBackgroundDrawable(selector);
        downloadButton.setText("\u4E0B\u8F7D");
        downloadButton.setTextColor(Color.WHITE);
        android.widget.LinearLayout.LayoutParams buttonParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        rightColumn.addView(downloadButton, buttonParams);
        addView(rightColumn, new android.widget.LinearLayout.LayoutParams(-2, -1));

    }

    /**
     * Only children that duplicate the parent's state follow the row's pressed state; the rest
     * stay unpressed when the row is pressed.
     */
    protected void dispatchSetPressed(boolean pressed) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.isDuplicateParentStateEnabled())
                view.setPressed(pressed);
        }

    }

   
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }
}
