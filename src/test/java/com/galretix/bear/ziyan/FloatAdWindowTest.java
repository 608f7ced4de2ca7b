package com.galretix.bear.ziyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.AnimationThread;
import com.galretix.bear.ziyan.detail.PageCurlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The floating ads. The window manager's method that would put the ad on the screen is named by a hidden string
 * (ImageAssets.lookupString(111) = "s111"): the job stops there, so the ad view is built but never added, and a
 * dismiss stops at WindowManager.removeView (isShowing stays true). Touches go to the built view directly.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static AdInfo ad(int type, int countdown, int animationType) {
        AdInfo ad = new AdInfo();
        ad.load("{\"id\":7,\"type\":" + type + ",\"url\":\"http://ads.example/promo/page.html\",\"packageName\":\"com.example.puzzle\","
                + "\"countdown\":" + countdown + ",\"countdownSeconds\":2,\"animationType\":" + animationType + "}");
        return ad;
    }

    private static Bitmap page() {
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    private static View curl(View view) {
        return Views.find(view, v -> v instanceof PageCurlView);
    }

    /** Stops and waits out the curl's animation threads, and tells how many were running. */
    private static int stopAnimation(View curl) throws InterruptedException {
        int running = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AnimationThread && ReflectionHelpers.getField(thread, "owner") == curl) {
                ((AnimationThread) thread).setRunning(false);
                thread.join(5000);
                running++;
            }
        }
        return running;
    }

    /** Keeps the bitmaps drawn through a matrix: only the back of the curl is drawn so. */
    static class BackFaceCanvas extends Canvas {
        final List<Bitmap> drawn = new ArrayList<Bitmap>();

        BackFaceCanvas() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            drawn.add(bitmap);
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    private static List<Bitmap> backFaceOf(View curl) {
        BackFaceCanvas buffer = new BackFaceCanvas();
        ReflectionHelpers.setField(curl, "bufferCanvas", buffer);
        curl.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        return buffer.drawn;
    }

    private static void touch(FloatAdWindow window, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        int x = window.getLayoutParams().x + 20;
        int y = window.getLayoutParams().y + 20;
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, dx, dy}, {MotionEvent.ACTION_UP, dx, dy}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], x + step[1], y + step[2], 0);
            event.setLocation(20 + step[1], 20 + step[2]);
            window.handleTouch(event, 1);
        }
    }

    @Test
    public void showAdBuildsTheCentredAdSavesAndStopsAtTheHiddenWindowMethod() {
        FloatAdWindow window = new FloatAdWindow(app);
        window.showAd(ad(2, 5, 0), page());
        assertTrue(window.isShowing());
        assertNotNull(window.adView);
        assertFalse("never added: the window manager's method name is hidden", window.adView.isAttachedToWindow());
        int side = Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels) * 3 / 4;
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2 - side / 2, window.getLayoutParams().x);
        assertTrue(app.getSharedPreferences("ziyan_tasks", 0).getString("7", "").contains("\"status\":0"));
        View close = Views.find(window.adView, v -> v instanceof ImageView);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue("the countdown's dismiss stops at removeView", window.isShowing());
    }

    @Test
    public void aTapWithinTheThresholdsClicksAndALongerMoveDrags() {
        int dx = (int) (40 * app.getResources().getDisplayMetrics().density);
        int dy = (int) (13 * app.getResources().getDisplayMetrics().density);
        FloatAdWindow window = new FloatAdWindow(app);
        window.showAd(ad(2, 0, 0), page());
        int x = window.getLayoutParams().x;
        touch(window, dx + 1, 0);
        assertEquals("the window follows the finger", x + dx + 1, window.getLayoutParams().x);
        touch(window, 0, dy + 1);
        assertNull("a drag is no click", shadowOf(app).getNextStartedActivity());
        assertNotNull(window.adView);
        touch(window, dx - 1, dy - 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.example/promo/page.html", opened.getDataString());
        assertNull("the click dismissed the view", window.adView);
    }

    @Test
    public void aPageAloneDrawsForAGameTargetingAndroid9AndLeavesNoClipSaved() {
        int target = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");
        FloatAdWindow window = new FloatAdWindow(app);
        window.showAd(ad(2, 5, 0), page());
        View curl = curl(window.adView);
        Canvas buffer = ReflectionHelpers.getField(curl, "bufferCanvas");
        ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 34));
        try {
            curl.draw(new Canvas(page()));
            curl.draw(new Canvas(page()));
        } finally {
            ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, target));
        }
        assertEquals(1, buffer.getSaveCount());
    }

    /** A floating ad refreshed with a second page, so that its page curls. */
    private FloatAdWindow twoPages() {
        FloatAdWindow window = new FloatAdWindow(app);
        window.showAd(ad(2, 5, 0), page());
        window.refreshAd(ad(2, 5, 0), page());
        return window;
    }

    @Test
    public void aThirdPageKeepsTheOneAnimationThread() throws InterruptedException {
        FloatAdWindow window = twoPages();
        window.refreshAd(ad(2, 5, 0), page());
        assertEquals(1, stopAnimation(curl(window.adView)));
    }

    @Test
    public void theBackOfTheCurlShowsThePageBeingTurnedOnEachTurn() throws InterruptedException {
        PageCurlView curl = (PageCurlView) curl(twoPages().adView);
        stopAnimation(curl);
        curl.advanceAnimation();
        assertEquals(Collections.singletonList(ReflectionHelpers.getField(curl, "frontBitmap")), backFaceOf(curl));
        for (int step = 0; step < 1000 && ReflectionHelpers.<Integer>getField(curl, "currentPage") == 0; step++) {
            curl.advanceAnimation();
        }
        curl.advanceAnimation();
        assertEquals("the second turn lifts the second page", Collections.singletonList(ReflectionHelpers.getField(curl, "backBitmap")), backFaceOf(curl));
    }

    @Test
    public void aCountdownOfZeroMeansTwoMinutes() {
        FloatAdWindow window = new FloatAdWindow(app);
        AdInfo ad = ad(2, 0, 0);
        window.showAdFullscreen(ad, page());
        assertEquals(120, ad.countdown);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.getLayoutParams().width);
    }

    @Test
    public void eachAnimationTypeHasItsAnimation() {
        Class<?>[] expected = {ScaleAnimation.class, AlphaAnimation.class, TranslateAnimation.class, TranslateAnimation.class,
                TranslateAnimation.class, TranslateAnimation.class, ScaleAnimation.class};
        for (int type = 0; type < expected.length; type++) {
            FloatAdWindow window = new FloatAdWindow(app);
            window.showAd(ad(2, 5, type), page());
            Animation animation = curl(window.adView).getAnimation();
            assertEquals("type " + type, expected[type], animation.getClass());
        }
    }

    @Test
    public void thePageCurlDialogClosesOnBackOnlyAfterItsCountdownAndRunsTheHook() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatAdWindow window = new FloatAdWindow(app);
        window.show(game, ad(1, 0, 0));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(window.isShowing());
    }

    @Test
    public void aTappedAppAdOpensTheDetailPageWhenMobileDownloadsAreNotAllowed() {
        FloatAdWindow window = new FloatAdWindow(app);
        window.showAdFullscreen(ad(1, 5, 0), page());
        curl(window.adView).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(XManager.class.getName(), detail.getComponent().getClassName());
        AdInfo carried = new AdInfo();
        assertTrue(carried.load(detail.getStringExtra("r36")));
        assertEquals("com.example.puzzle", carried.packageName);
    }

    @Test
    public void adInfoRoundTripsThroughJsonAndRefusesBadJson() {
        AdInfo ad = ad(1, 9, 3);
        ad.allowMobile = 1;
        ad.autoStart = 1;
        AdInfo copy = new AdInfo();
        assertTrue(copy.load(ad.serialize()));
        assertEquals(ad.serialize(), copy.serialize());
        assertFalse(new AdInfo().load(null));
        assertFalse(new AdInfo().load("{\"type\":1}"));
        assertFalse(new AdInfo().load("not json"));
    }
}
