/*
 * Builds a title-less dialog that wraps one content view in a rounded, tinted box with a close
 * button in its top-right corner. The constructor styles the window. setContentView first sizes
 * the given view by the layout mode, then builds the frame (root, centered holder, padded tinted
 * box, close button), moves the view into the box and installs the root. setLayoutMode therefore
 * has to be called before setContentView to have any effect. The two static colors are shared by
 * every dialog and are read whenever a window or frame is built.
 */
package com.galretix.bear.xiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.ImageCacheHelper;

public class SsjjAdDialog extends Dialog
{
    private static final String TAG = SsjjAdDialog.class.getSimpleName();

    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private Button closeButton;
    /**
     * Set once in the constructor; it decides whether FLAG_FULLSCREEN is set and whether
     * adjustLayoutSize subtracts the top of the visible frame from the height.
     */
    private boolean fullScreen = false;
    /**
     * Both sizes are in dp. adjustLayoutSize may zero them, and because buildLayout reads them
     * afterwards, the drawn frame matches the size given to the content.
     */
    private int paddingDp = 10;
    private int marginDp = 10;
    private View contentView = null;
    private int layoutMode = LAYOUT_NONE;
    private Context context;

    /**
     * Used as both stops of the gradient, so the box gets a flat fill.
     */
    private static int gradientColor = 0xAF333333;
    private static int backgroundColor = 0;

    public static final int LAYOUT_NONE = 0;
    public static final int LAYOUT_FULLSCREEN = 1;
    public static final int LAYOUT_FULLPAGE = 2;
    public static final int LAYOUT_CENTERED = 3;

    public SsjjAdDialog(Context context)
    {
        // Passes the platform translucent theme, which applyWindowStyle applies to the context
        // because the superclass constructor below does not receive it.
        this(context, android.R.style.Theme_Translucent);
    }

    public SsjjAdDialog(Context context, int theme)
    {
        super(context);
        this.context = context;
        fullScreen = ImageCacheHelper.isFullScreen(this.context);
        applyWindowStyle(theme, fullScreen);
    }

    protected static void setGradientColor(int color)
    {
        gradientColor = color;
    }

    private void applyWindowStyle(int theme, boolean isFullScreen)
    {
        Window w = getWindow();
        // The no-title feature must be requested before any content is set, which is why it
        // happens here in the constructor path.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DebugLog.logDebug(TAG, "isFullScreen = " + isFullScreen);
        if (fullScreen)
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A theme of 0 or below leaves the context theme unchanged.
        if (theme > 0)
            getContext().setTheme(theme);

        // Makes the dialog window fill its parent, centered, with no margins and full opacity, so
        // the frame can be laid out against the whole screen.
        WindowManager.LayoutParams lyt = w.getAttributes();
        lyt.width = WindowManager.LayoutParams.FILL_PARENT;
        lyt.height = WindowManager.LayoutParams.FILL_PARENT;
        lyt.gravity = Gravity.CENTER;
        lyt.horizontalMargin = 0;
        lyt.verticalMargin = 0;
        lyt.horizontalWeight = 1;
        lyt.verticalWeight = 1;
        lyt.alpha = 1;

        w.setAttributes(lyt);
        w.setBackgroundDrawable(null);
        // With the default backgroundColor of 0 the window gets a transparent color drawable.
        w.setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    /**
     * Gives the content view a fixed size equal to the screen size minus twice the combined margin
     * and padding on each axis. LAYOUT_NONE leaves the view's own layout params untouched.
     */
    private void adjustLayoutSize(View v)
    {
        if (layoutMode == LAYOUT_NONE)
            return;

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // When the app is not full screen, the top of the activity's visible frame is taken off
        // the height so the content fits below it.
        if (!fullScreen && context instanceof Activity)
        {
            Rect rect = new Rect();
            Window window = ((Activity) context).getWindow();
            View view = window.getDecorView();
            view.getWindowVisibleDisplayFrame(rect);

            height -= rect.top;
        }

        // The view's existing params must be FrameLayout params or null; null is replaced by
        // wrap-content params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (lp == null)
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The cases fall through on purpose: FULLSCREEN zeroes padding and margin, CENTERED zeroes
        // only the margin, and FULLPAGE keeps both; all three then share the size sum. For
        // example, in FULLPAGE, if scaleByDensity turns 10 into 20 px on a 1080 px wide screen,
        // the width is 1080 - 2*(20+20) = 1000.
        switch (layoutMode)
        {
        case LAYOUT_FULLSCREEN:
            paddingDp = 0;
        case LAYOUT_CENTERED:
            marginDp = 0;
        case LAYOUT_FULLPAGE:
            lp.width = width
                    - 2
                    * (ImageCacheHelper.scaleByDensity(marginDp) + ImageCacheHelper.scaleByDensity(paddingDp));
            lp.height = height
                    - 2
                    * (ImageCacheHelper.scaleByDensity(marginDp) + ImageCacheHelper.scaleByDensity(paddingDp));
            break;

        default:
            break;
        }

        v.setLayoutParams(lp);
    }

    protected static void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    /**
     * Creates the view tree: a full-size root, a wrap-content holder centered in it, then a
     * padded, rounded box and the close button, both inside the holder. contentLayout and
     * closeButton are assigned here, so each call replaces the earlier frame.
     */
    private void buildLayout()
    {
        FrameLayout.LayoutParams params;
        FrameLayout tempLayout = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;

        tempLayout.setLayoutParams(params);
        rootLayout = tempLayout;

        FrameLayout content = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        content.setLayoutParams(params);
        rootLayout.addView(content);

        tempLayout = new FrameLayout(context);
        content.addView(tempLayout);

        int padding = ImageCacheHelper.scaleByDensity(paddingDp);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ImageCacheHelper.scaleByDensity(marginDp);
        params.bottomMargin = ImageCacheHelper.scaleByDensity(marginDp);
        params.leftMargin = ImageCacheHelper.scaleByDensity(marginDp);
        params.rightMargin = ImageCacheHelper.scaleByDensity(marginDp);

        params.gravity = Gravity.CENTER;
        tempLayout.setLayoutParams(params);
        tempLayout.setPadding(padding, padding, padding, padding);
//加背景颜色
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                gradientColor, gradientColor });
        // The corner radius equals the padding, so the rounding never cuts into the content.
        gd.setCornerRadius(ImageCacheHelper.scaleByDensity(paddingDp));
        tempLayout.setBackgroundDrawable(gd);

        contentLayout = tempLayout;

        Button btn = new Button(context);
        content.addView(btn);
//关闭按钮
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 35 dp square with 10 dp padding, pinned to the holder's top-right corner above the
        // content box, since it is added after the box.
        params.width = ImageCacheHelper.scaleByDensity(35);
        params.height = ImageCacheHelper.scaleByDensity(35);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        btn.setLayoutParams(params);
        padding = ImageCacheHelper.scaleByDensity(10);
        btn.setPadding(padding, padding, padding, padding);

        Drawable closeDrawable = ImageCacheHelper.getDrawableByName(context, "ssjj_btn_close");
        Drawable pressedDrawable = ImageCacheHelper.getDrawableByName(context, "ssjj_btn_close_pressed");
        
        btn.setVisibility(View.GONE);        //先隐藏
        // If either image is missing, the button gets no background and only text styling, but it
        // still dismisses the dialog.
        if (closeDrawable == null || pressedDrawable == null)
        {
            btn.setBackgroundDrawable(null);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageCacheHelper.scaleByDensity(12));
            btn.setTextColor(0xEF663333);

            Log.e("ads", "无法加载关闭按钮。请在res/drawable里放置关闭按钮图片 ssjj_btn_close.png 和 ssjj_btn_close_pressed.png");
        }
        else
        {
            btn.setText("");
            btn.setBackgroundDrawable(ImageCacheHelper.createStateDrawable(closeDrawable, pressedDrawable));
        }

        btn.setVisibility(View.VISIBLE);      //恢复显示
        // The close button dismisses the dialog, which also runs any dismiss listener set on it.
        btn.setOnClickListener(new SsjjAdDismissListener(this));

        this.closeButton = btn;
    }

    /**
     * get content view
     * 
     * @return a View if it exists, otherwise null
     */
    public View getContentView()
    {
        return contentView;
    }

    /**
     * remove content from dialog
     */
    public void clearContent()
    {
        // Valid only after setContentView has built contentLayout; it detaches the content so it
        // can be placed in another parent.
        contentLayout.removeAllViews();
    }

    /**
     * get the close button.
     * 
     * @return the close button
     */
    public Button getCloseButton()
    {
        return closeButton;
    }

    /**
     * set layout mode
     * 
     * @param mode
     *            one of the LAYOUT_ constants
     */
    public void setLayoutMode(int mode)
    {
        layoutMode = mode;
    }

    /**
     * Does nothing if the dialog is already showing. Otherwise it shows the dialog and fades the
     * decor view's first child from 0.1 to full alpha over 200 ms. Any exception from showing,
     * such as a window that is already gone, is caught and printed.
     */
    public void showWithAnimation()
    {
        if (!isShowing())
        {
            try
            {
                show();

                ViewGroup vg = (ViewGroup) getWindow().getDecorView();
                View v = vg.getChildAt(0);

                final AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
                aa.setDuration(200);
                aa.setAnimationListener(new ShowAnimationListener(this));

                v.startAnimation(aa);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setContentView(View view)
    {
        // Sizing runs before buildLayout because it may zero the padding and margin that
        // buildLayout then uses.
        adjustLayoutSize(view);
        buildLayout();

        // A view can have only one parent, so a view reused from an earlier dialog is detached
        // before it is added to the new box.
        ViewParent vg = view.getParent();
        if (vg != null && vg instanceof ViewGroup)
            ((ViewGroup) vg).removeView(view);

        this.contentView = view;

        contentLayout.removeAllViews();
        contentLayout.addView(view);

        super.setContentView(rootLayout);
    }

}
