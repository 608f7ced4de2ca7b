/*
 * Builds a bordered panel for a category grid and loads its data in the background. A ViewFlipper
 * switches between the four-column grid as child 0, a spinner as child 1 and an error text as
 * child 2. Those indices come from the order in which buildViews adds the children. loadOnce shows
 * the spinner and runs a FetchCallback task through BackgroundRunner, and both that task and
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
        masterLayout.setBackgroundColor(-1);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.weight = 1.0F;
        linearLayout.addView(masterLayout, layoutParams2);

        LinearLayout dividerLayout2 = new LinearLayout(context);
        dividerLayout2.setBackgroundColor(0x88888888);
        masterLayout.addView(dividerLayout2, -1, 1);

        RelativeLayout titleLayout = new RelativeLayout(context);
        masterLayout.addView(titleLayout, -1, -2);

        TextView textView = new TextView(context);
        textView.setText(StringResources.getString(203));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18F);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams1.bottomMargin = layoutParams1.topMargin = CommonUtils.dpToPx(context, 5);
        layoutParams1.leftMargin = CommonUtils.dpToPx(context, 15);
        // 15 is RelativeLayout.CENTER_VERTICAL.
        layoutParams1.addRule(15);
        titleLayout.addView(textView, layoutParams1);

        ImageView imageView = new ImageView(context);
        int map = CommonUtils.dpToPx(context, 5);
        int map2 = CommonUtils.dpToPx(context, 10);
        imageView.setPadding(map2, map, map2, map);
        imageView.setOnClickListener(this);
        Drawable normalImage = DrawableLoader.getDrawable(context, 9);
        Drawable pressedImage = DrawableLoader.getDrawable(context, 8);
        Drawable selector = SelectorFactory.createSelector(normalImage, pressedImage);
        imageView.setImageDrawable(selector);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        // 11 is ALIGN_PARENT_RIGHT, placing the icon at the right end of the title bar; tapping it
        // calls loadOnce through onClick.
        layoutParams3.addRule(11);
        layoutParams3.addRule(15);
        titleLayout.addView(imageView, layoutParams3);

        LinearLayout dividerLineLayout = new LinearLayout(context);
        dividerLineLayout.setBackgroundColor(Color.parseColor("#c6c6c6"));
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, 2);
        layoutParams4.leftMargin = layoutParams4.rightMargin = CommonUtils.dpToPx(context, 15);
        masterLayout.addView(dividerLineLayout, layoutParams4);

        viewFlipper = new ViewFlipper(context);
        // Setting a click listener also makes the flipper, and below it the master column,
        // clickable, so their taps go to these listeners.
        viewFlipper.setOnClickListener(new IgnoreClickListener(this));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        masterLayout.addView(viewFlipper, layoutParams5);

        masterLayout.setOnClickListener(new SilentClickListener(this));

        gridView = new SquareGridView(context);
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(4);
        gridAdapter = new CategoryAdapter(context);
        gridView.setAdapter(gridAdapter);
        // Added first, so the grid is flipper child 0, which showContent displays.
        viewFlipper.addView(gridView, -1, -2);
        int map3 = CommonUtils.dpToPx(context, 5);
        int map4 = CommonUtils.dpToPx(context, 10);
        viewFlipper.setPadding(map3, map4, map3, map4);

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
        TextView textView2 = new TextView(context);
        textView2.setPadding(0, CommonUtils.dpToPx(context, 10), 0,
                CommonUtils.dpToPx(context, 10));
        textView2.setTextColor(Color.BLACK);
        textView2.setTextSize(18F);
        textView2.setText("加载失败\n点击重新加载");
        textView2.setGravity(Gravity.CENTER);
        // Tapping the error text calls loadOnce through onClick.
        textView2.setOnClickListener(this);
        errorLayout.addView(textView2);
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
                loader = new FetchCallback(this);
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
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
       Record ctList = (Record)gridAdapter.getItem(i);
        ActivityHelper.loadAd((Activity)context, ctList);


    }

}
