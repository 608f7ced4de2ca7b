/*
 * Builds a bordered panel for a category grid and loads its data in the background. A ViewFlipper
 * switches between the four-column grid as child 0, a spinner as child 1 and an error text as
 * child 2. Those indices come from the order in which buildViews adds the children. loadOnce shows
 * the spinner and runs a CategoryFetchTask through BackgroundRunner, and both that task and
 * AdapterUpdateHandler are given this panel. refresh copies items into the grid's adapter, and
 * tapping a grid item hands its Record to ActivityHelper.loadAd.
 */
package com.galretix.bear.zijun.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galretix.bear.core.ActivityHelper;
import com.galretix.bear.zijun.adapter.CategoryAdapter;
import com.galretix.bear.zijun.detail.SquareGridView;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.SelectorFactory;
import com.galretix.bear.zijun.thread.BackgroundRunner;
import com.galretix.bear.zijun.thread.Task;
import com.galretix.bear.zijun.util.CommonUtils;
import com.galretix.bear.zijun.util.DrawableLoader;
import com.galretix.bear.zijun.util.StringResources;

import java.util.List;

public class CategoryPanel implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The view flipper. */
    private ViewFlipper viewFlipper;
    
    /** The error layout. */
    private LinearLayout errorLayout;

    /** The loading layout. */
    private LinearLayout loadingLayout;

    /** The adapter. */
    public CategoryAdapter gridAdapter;
    
    Record appInfo;

    /** The loaded. */
    boolean loaded;
    
    /** The initialized. */
    boolean initialized = false;

    /** The grid view. */
    SquareGridView gridView;
    
    /** The handler. */
    Handler handler = new AdapterUpdateHandler(this);

    /** The root view. */
    private View rootView;

    /** The context. */
    private Context context;

    /**
     * Raw item list; refresh copies it into gridAdapter only when it is non-null.
     */
    List items;

    private Task loader;

    /**
     * buildViews must run first, because loadOnce switches the flipper that buildViews creates.
     */
    public CategoryPanel(Context context, Record appInfo) {
        this.context = context;
        this.appInfo = appInfo;
        buildViews();
        loadOnce();
    }

    /**
     * Lays the panel out as a horizontal row of a 1-pixel divider, the white master column with
     * weight 1 and another 1-pixel divider. The master column stacks a top divider, a title bar
     * with a label and a reload icon, a 2-pixel grey line inset 15 dp, the flipper and a bottom
     * divider.
     */
    private void buildViews() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout dividerLayout = new LinearLayout(context);
        dividerLayout.setBackgroundColor(0x88888888);
        linearLayout.addView(dividerLayout, 1, -1);

        LinearLayout masterLayout = new LinearLayout(context);
        masterLayout.setBackgroundColor(Color.WHITE);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams masterParams = new LinearLayout.LayoutParams(-1, -2);
        masterParams.weight = 1.0F;
        linearLayout.addView(masterLayout, masterParams);

        LinearLayout topDivider = new LinearLayout(context);
        topDivider.setBackgroundColor(0x88888888);
        masterLayout.addView(topDivider, -1, 1);

        RelativeLayout titleLayout = new RelativeLayout(context);
        masterLayout.addView(titleLayout, -1, -2);

        TextView textView = new TextView(context);
        textView.setText(StringResources.getString(203));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18F);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.bottomMargin = titleParams.topMargin = CommonUtils.dpToPx(context, 5);
        titleParams.leftMargin = CommonUtils.dpToPx(context, 15);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(textView, titleParams);

        ImageView imageView = new ImageView(context);
        int iconVerticalPadding = CommonUtils.dpToPx(context, 5);
        int iconHorizontalPadding = CommonUtils.dpToPx(context, 10);
        imageView.setPadding(iconHorizontalPadding, iconVerticalPadding, iconHorizontalPadding, iconVerticalPadding);
        imageView.setOnClickListener(this);
        Drawable normalImage = DrawableLoader.getDrawable(context, 9);
        Drawable pressedImage = DrawableLoader.getDrawable(context, 8);
        Drawable selector = SelectorFactory.createSelector(normalImage, pressedImage);
        imageView.setImageDrawable(selector);
        RelativeLayout.LayoutParams reloadParams = new RelativeLayout.LayoutParams(-2, -2);
        // The icon sits at the right end of the title bar; tapping it calls loadOnce through onClick.
        reloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(imageView, reloadParams);

        LinearLayout dividerLineLayout = new LinearLayout(context);
        dividerLineLayout.setBackgroundColor(Color.parseColor("#c6c6c6"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, 2);
        lineParams.leftMargin = lineParams.rightMargin = CommonUtils.dpToPx(context, 15);
        masterLayout.addView(dividerLineLayout, lineParams);

        viewFlipper = new ViewFlipper(context);
        // Setting a click listener also makes the flipper, and below it the master column,
        // clickable, so their taps go to these listeners.
        viewFlipper.setOnClickListener(new IgnoreClickListener(this));
        LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(-1, -2);
        masterLayout.addView(viewFlipper, flipperParams);

        masterLayout.setOnClickListener(new SilentClickListener(this));

        gridView = new SquareGridView(context);
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(4);
        gridAdapter = new CategoryAdapter(context);
        gridView.setAdapter(gridAdapter);
        // Added first, so the grid is flipper child 0, which showContent displays.
        viewFlipper.addView(gridView, -1, -2);
        int flipperHorizontalPadding = CommonUtils.dpToPx(context, 5);
        int flipperVerticalPadding = CommonUtils.dpToPx(context, 10);
        viewFlipper.setPadding(flipperHorizontalPadding, flipperVerticalPadding, flipperHorizontalPadding, flipperVerticalPadding);

        loadingLayout = new LinearLayout(context);
        loadingLayout
                .setPadding(0, CommonUtils.dpToPx(context, 10), 0, CommonUtils.dpToPx(context, 10));
        loadingLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        loadingLayout.addView(progressBar);
        // Second child, index 1, which showLoading displays.
        viewFlipper.addView(loadingLayout, -1, -1);

        errorLayout = new LinearLayout(context);
        errorLayout.setGravity(Gravity.CENTER);
        TextView errorText = new TextView(context);
        errorText.setPadding(0, CommonUtils.dpToPx(context, 10), 0,
                CommonUtils.dpToPx(context, 10));
        errorText.setTextColor(Color.BLACK);
        errorText.setTextSize(18F);
        errorText.setText("加载失败\n点击重新加载");
        errorText.setGravity(Gravity.CENTER);
        // Tapping the error text calls loadOnce through onClick.
        errorText.setOnClickListener(this);
        errorLayout.addView(errorText);
        // Third child, index 2, which showError displays.
        viewFlipper.addView(errorLayout, -1, -1);

        LinearLayout dividerDownLineLayout = new LinearLayout(context);
        dividerDownLineLayout.setBackgroundColor(0x88888888);
        masterLayout.addView(dividerDownLineLayout, -1, 1);

        LinearLayout dividerRightLineLayout = new LinearLayout(context);
        dividerRightLineLayout.setBackgroundColor(0x88888888);
        linearLayout.addView(dividerRightLineLayout, 1, -1);
        rootView = linearLayout;
    }

    /**
     * Runs only while loaded is false and sets it before starting, so further calls do nothing
     * until loaded is false again. The task object is created once and reused.
     */
    private void loadOnce() {
        if (!loaded) {
            loaded = true;
            showLoading();
            if (loader == null)
                loader = new CategoryFetchTask(this);
            BackgroundRunner.runInBackground(loader);
        }
    }

    private void showLoading() {
        viewFlipper.setDisplayedChild(1);
    }

    final void showContent() {
        viewFlipper.setDisplayedChild(0);
    }

    final void showError() {
        viewFlipper.setDisplayedChild(2);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Pushes items into the adapter and sets the adapter on the grid again so it rebuilds its
     * cells.
     */
    public void refresh() {
        if (items != null) {
            gridAdapter.setItems(items);
            gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        loadOnce();

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
       Record record = (Record)gridAdapter.getItem(position);
        ActivityHelper.loadAd((Activity)context, record);


    }

}
