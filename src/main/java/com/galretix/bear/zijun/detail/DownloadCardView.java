package com.galretix.bear.zijun.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretix.bear.zijun.support.SelectorFactory;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;

/**
 * An app list's card: the icon, the title above the author, and at the right the download button inside the
 * container that takes its taps.
 */
public class DownloadCardView extends LinearLayout {

    public ImageView iconView;
    public FrameLayout buttonContainer;
    public Button downloadButton;
    private TextView titleView;
    private TextView authorView;

    public DownloadCardView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = CommonUtils.dpToPx(context, 5);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = CommonUtils.dpToPx(context, 60);
        addView(iconView, iconSize, iconSize);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextSize(18F);
        titleView.setTextColor(Color.BLACK);
        texts.addView(titleView);
        authorView = new TextView(context);
        authorView.setTextColor(Color.DKGRAY);
        texts.addView(authorView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        buttonContainer = new FrameLayout(context);
        downloadButton = new Button(context);
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setBackgroundDrawable(SelectorFactory.createSelector(DrawableLoader.getDrawable(context, 1),
                DrawableLoader.getDrawable(context, 31)));
        // The container takes the taps.
        downloadButton.setClickable(false);
        downloadButton.setDuplicateParentStateEnabled(true);
        buttonContainer.addView(downloadButton);
        addView(buttonContainer);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }
}
