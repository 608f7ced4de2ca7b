/*
 * A self-loading ad banner: a FrameLayout holding a ViewFlipper with one image view per ad item.
 * show marks the banner as wanted, starts the loader once through preLoad, and then refresh
 * rebuilds the flipper from adList under lock. The banner becomes visible only if at least one
 * image loaded. showAds and hideAds switch visibility and notify the listener, with onShow called
 * once per shown period. Each flip reports the new current ad to the loader, and flip animations
 * come from preset queues.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.gif.GifView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;

public class SsjjAdsView extends FrameLayout
{
    private ViewFlipper flipper;// 广告焦点图
    private int adPosition = 0;
    static final String TAG = SsjjAdsView.class.getSimpleName();
    private AdLoader adLoader = null;// 广告集合
    /**
     * Holds AdItem entries; refresh reads it inside the lock block.
     */
    ArrayList adList = new ArrayList();

    private AdLoadListener loadListener = new ViewAdListener(this);

    Object lock = new Object();

    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;// 图片显示形状
    private View.OnClickListener clickListener = new SsjjAdClickListener(this);// 点击对象监听器

    /**
     * Index 0 holds the forward animations and index 1 the backward ones, as nextAnimation picks
     * them.
     */
    private ArrayList[] animationQueues = null;

    private int flipInterval = 5000;

    /**
     * Any value at or above the preset queue count makes nextAnimation pick a random animation pair and
     * direction; a negative value disables animations.
     */
    private int queueIndex = 100000;

    private Random random = new Random(System.currentTimeMillis());

    private boolean animationEnabled = true;

    private boolean vertical = false;

    OnSsjjAdsListener adsListener = null;

    /**
     * Set by show; refresh makes the banner visible only after this has been set.
     */
    boolean visibleRequested = false;

    /**
     * Stops onShow from firing again on later showAds calls until hideAds resets it.
     */
    private boolean shownNotified = false;

    /**
     * The random branch takes its index from queue 0's size, so queue 1 must be at least as long.
     * A negative queueIndex returns null, which leaves the current animations in place.
     */
    private AnimationPair nextAnimation(boolean next)
    {
        int idx = queueIndex;
        if (queueIndex >= animationQueues.length)
        {
            // 索引超出范围时随机选取动画
            idx = random.nextInt(animationQueues[0].size());
            next = random.nextBoolean();
        }
        else if (queueIndex < 0)
            return null;

        return (AnimationPair) (!next ? animationQueues[1] : animationQueues[0]).get(idx);
    }

    /**
     * The current ad is reported even when animation is disabled or no pair was chosen.
     */
    private void applyAnimation(AnimationPair pair)
    {
        if (pair != null && animationEnabled)
        {
            flipper.setInAnimation(pair.inAnimation);
            flipper.setOutAnimation(pair.outAnimation);
        }

        reportCurrentAd();
    }

    /**
     * Chooses the GIF decoder when the lower-cased path contains "gif", otherwise decodes a
     * bitmap. It returns false, and adds nothing, for a missing file or an undecodable image. With
     * a second child added, flipping starts.
     */
    boolean addAdView(AdItem item)
    {
        GifView adView = createAdView();
        adView.setTag(item);
        adView.setOnClickListener(clickListener);

        boolean ret = true;

        if (item.filePath.toLowerCase().contains("gif"))
        {
            try
            {
                adView.setGifImage(new FileInputStream(item.filePath));
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                ret = false;
            }
        }
        else
        {
            Bitmap bmp = BitmapFactory.decodeFile(item.filePath);
            if (bmp != null)
                adView.setImageBitmap(bmp);
            else
                ret = false;
        }

        if (ret)
        {
            flipper.addView(adView);
            startFlippingIfNeeded();
        }
        return ret;
    }

    public SsjjAdsView(Context context)
    {
        super(context);
        init();
    }

    public SsjjAdsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * The banner starts hidden and stays so until showAds runs.
     */
    private void init()
    {
        adList = new ArrayList();
        setupFlipper();
        loadAdQueues();

        setVisibility(View.GONE);
        flipper.setVisibility(View.GONE);
    }

    private void setupFlipper()
    {
        removeAllViews();

        flipper = new FlipperView(this, getContext());

        FrameLayout.LayoutParams fp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER;

        flipper.setLayoutParams(fp);

        addView(flipper);
    }

    /**
     * Rebuilds every child from adList. An empty list hides the banner if it was showing, and
     * entries that fail to load are skipped.
     */
    private void refresh()
    {
        DebugLog.logDebug(TAG, "refresh");
        if (adList == null)
            return;

        synchronized (lock)
        {
            flipper.removeAllViews();

            if (adList.size() == 0)
            {
                if (isFlipperVisible())
                    hideAds();

                return;
            }

            boolean initialized = false;

            for (int i = 0; i < adList.size(); i++)
            {
                AdItem item = (AdItem) adList.get(i);
                if (item == null)
                    continue;

                if (addAdView(item))
                    initialized = true;
            }

            if (visibleRequested && initialized)
            {
                showAds();
            }
        }
    }

    /**
     * Copies the banner's own layout width and height onto both the new image and the flipper, so
     * all three match. Without banner params the image fills the width and wraps its height.
     */
    private GifView createAdView()
    {
        SsjjAdGifView adView = new SsjjAdGifView(this, getContext());
        android.view.ViewGroup.LayoutParams oldParams = this.getLayoutParams();
        android.widget.FrameLayout.LayoutParams paramsAdView = new android.widget.FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (oldParams != null)
        {
            DebugLog.logDebug(TAG, "paramsAdView, w = " + oldParams.width + ", h = " + oldParams.height);
            paramsAdView.width = oldParams.width;
            paramsAdView.height = oldParams.height;
            
            flipper.getLayoutParams().width = oldParams.width;
            flipper.getLayoutParams().height = oldParams.height;
           
        }
        paramsAdView.gravity = Gravity.CENTER;
        adView.setLayoutParams(paramsAdView);
        adView.setScaleType(scaleType);
       
        return adView;
    }

    private void loadAdQueues()
    {
        animationQueues = AnimationPresets.getInstance().getLists();
    }

    /**
     * The flipper needs at least one child here, because getCurrentView returns null when it is
     * empty.
     */
    private void reportCurrentAd()
    {
        View v = flipper.getCurrentView();
        AdItem item = (AdItem) v.getTag();

        if (item != null && adLoader != null)
            adLoader.reportShow(item.ad);
    }

    final void showNextAd()
    {
        applyAnimation(nextAnimation(true));
    }

    final void showPrevAd()
    {
        applyAnimation(nextAnimation(false));
    }

    private void hideAds()
    {
        shownNotified = false;
        setVisibility(View.GONE);
        flipper.setVisibility(View.GONE);

        onAdsHidden(this);

        if (adsListener != null)
            adsListener.onDismiss();
    }

    /**
     * Reapplies the flip interval, makes the banner and flipper visible, reports the ad now on
     * screen and runs the onAdsShown hook.
     */
    final void showAds()
    {
        flipper.setFlipInterval(flipInterval);
        setVisibility(View.VISIBLE);

        startFlippingIfNeeded();

        flipper.setVisibility(View.VISIBLE);
        reportCurrentAd();

        onAdsShown(this);

        if (!shownNotified && adsListener != null)
        {
            adsListener.onShow();
            shownNotified = true;
        }
    }

    private void startFlippingIfNeeded()
    {
        if (flipper.getChildCount() > 1 && !flipper.isFlipping())
            flipper.startFlipping();
    }

    /**
     * Only the first call creates and starts a loader; later calls ignore pos. vertical is copied
     * at this point, so setEnableHorizonalAds must come earlier.
     */
    protected void initLoader(int pos)
    {
        if (adLoader == null)
        {
            adPosition = pos;
            adLoader = new AdLoader(getContext(), pos, loadListener);
            adLoader.setVertical(vertical);
            adLoader.load();
        }
    }

    protected void onAdsHidden(SsjjAdsView ads)
    {

    }

    /**
     * Opens the ad's click-through URL, which fromJson formatted.
     */
    protected void onAdClicked(SsjjAdsView ads, SsjjAdInfo ai)
    {
        // 打开网页
        WebAdDialog.open(getContext(), ai.actionUrl);
    }

    protected boolean isFlipperVisible()
    {
        return flipper.getVisibility() == View.VISIBLE;
    }

    protected void onAdsShown(SsjjAdsView ads)
    {

    }

    public void enableFlippingAnimation(boolean enable)
    {
        animationEnabled = enable;
    }

    /**
     * hide the ad container
     */
    public void hide()
    {
        DebugLog.logDebug(TAG, "call hide");
        hideAds();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Returning true consumes every touch, so touches do not pass to views beneath the banner.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * 预加载广告
     */
    public void preLoad()
    {
        initLoader(adPosition);
    }

    /**
     * 释放广告数据
     */
    public void release()
    {
        if (null != adLoader)
        {
            adLoader.release();
        }

    }

    /**
     * 设置是否是横屏显示广告
     */
    public void setEnableHorizonalAds(boolean val)
    {
        vertical = !val;
    }

    public void setFlipInterval(int interval)
    {
        if (flipper != null)
        {
            // Values below one second are raised to it, so 300 becomes 1000. Before the flipper
            // exists the call is ignored.
            if (interval < 1000)
                interval = 1000;
            flipInterval = interval;
            flipper.setFlipInterval(flipInterval);
        }
    }

    public void setOnSsjjAdsListener(OnSsjjAdsListener listener)
    {
        adsListener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType)
    {
        // Null falls back to FIT_CENTER. The type is applied to existing children now and to later
        // ones through createAdView, and SsjjAdGifView reads it when measuring.
        if (scaleType == null)
            scaleType = ImageView.ScaleType.FIT_CENTER;

        this.scaleType = scaleType;
        int count = flipper.getChildCount();
        for (int i = 0; i < count; i++)
        {
            ((GifView) flipper.getChildAt(i)).setScaleType(scaleType);
        }
    }

    /**
     * must call from UI thread
     */
    public void show()
    {
        DebugLog.logDebug(TAG, "call show");
        visibleRequested = true;
        preLoad();
        refresh();
    }

}
