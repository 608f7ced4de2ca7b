package com.galretix.bear.xiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.galretix.bear.xiao.gif.GifView;
import com.galretix.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** In-game ads against the stand-in: init, banner, show reports, click, popups, cache. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    StubServer stub;
    Application app;
    Activity activity;
    final List<String> events = new ArrayList<>();
    final OnSsjjAdsListener listener = new OnSsjjAdsListener() {
        public void onShow() { events.add("show"); }
        public void onShowFailed() { events.add("failed"); }
        public void onDismiss() { events.add("dismiss"); }
    };

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Bundle meta = new Bundle();
        meta.putInt("IdKey", 1001);
        meta.putInt("AppKey", 2002);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.clearCache(app);
    }



    SsjjAdsView showBanner() throws InterruptedException {
        SsjjAdsManager.init(activity);
        SsjjAdsView banner = new SsjjAdsView(activity);
        banner.setOnSsjjAdsListener(listener);
        activity.setContentView(banner, new FrameLayout.LayoutParams(-1, 150));
        banner.show();
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        StandIn.waitFor(() -> flipper.getChildCount() == 3 && StandIn.requests("s.php") == 1);
        return banner;
    }

    @Test
    public void initReadsTheKeysMeasuresTheScreenAndStartsTheOffersService() {
        SsjjAdsManager.init(activity);
        assertEquals("1001", SsjjAdsManager.getIdKey());
        assertEquals("2002", SsjjAdsManager.getAppkey());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, SsjjAdsManager.getScreenSize().width);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, SsjjAdsManager.getScreenSize().height);
        assertNotNull(com.galretix.bear.xiao.cache.ImageCacheHelper.cacheRoot);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SsjjAdService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("key_action", 0));
    }

    @Test
    public void initStopsWithoutTheMetaDataOrAPermission() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        SsjjAdsManager.init(activity);
        assertTrue(logged("sdk 初始化失败！"));
        assertNull(shadowOf(app).getNextStartedService());

        Bundle meta = new Bundle();
        meta.putInt("IdKey", 1);
        meta.putInt("AppKey", 2);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SsjjAdsManager.init(activity);
        assertTrue(logged("请先添加权限  android.permission.READ_PHONE_STATE"));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle appKeyAlone = new Bundle();
        appKeyAlone.putInt("AppKey", 2);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = appKeyAlone;
        SsjjAdsManager.init(activity);
        assertNull(shadowOf(app).getNextStartedService());
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerLoadsValidAdsFlipsReportsEachShownAdOnceAndHides() throws Exception {
        SsjjAdsView banner = showBanner();
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("[failed, show]", events.toString()); // no saved list yet, then the network's ads
        assertEquals(1, StandIn.requests("get_banner_adv?adsize="));
        assertTrue(new ArrayList<>(stub.requests).stream().anyMatch(r -> r.contains("get_banner_adv") && r.contains("idkey=1001") && r.contains("sign=")));
        assertTrue(flipper.isFlipping());
        int gifs = 0;
        for (int i = 0; i < 3; i++) {
            GifView view = (GifView) flipper.getChildAt(i);
            assertNotNull(view.getDrawable());
            gifs += ((AdItem) view.getTag()).filePath.contains("gif") ? 1 : 0;
        }
        assertEquals(1, gifs);
        banner.setScaleType(null); // FIT_CENTER, on the views already there too
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) flipper.getChildAt(2)).getScaleType());
        banner.setFlipInterval(300); // raised to the 1000 ms floor
        assertEquals(1000, flipper.getFlipInterval());

        banner.hide();
        banner.show();
        StandIn.waitFor(() -> false);
        assertEquals(1, StandIn.requests("s.php")); // the same ad shown again is not reported again
        assertEquals("[failed, show, dismiss, show]", events.toString());
        banner.hide();
        assertEquals(View.GONE, banner.getVisibility());
        banner.release();
    }

    @Test
    public void clickOpensTheLandingDialogWhichClosesOnItsLinkAndHandsDownloadsToTheService() throws Exception {
        SsjjAdsView banner = showBanner();
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        SsjjAdInfo ad = ((AdItem) flipper.getCurrentView().getTag()).ad;
        flipper.getCurrentView().performClick();
        assertTrue(WebAdDialog.dialog.isShowing());
        assertEquals("http://stats.ads.example/c.php?aid=" + ad.adId + "&cid=" + ad.campaignId + "&url=" + ad.url,
                shadowOf(WebAdDialog.webView).getLastLoadedUrl());
        android.webkit.WebView web = WebAdDialog.webView;
        assertEquals(View.VISIBLE, WebAdDialog.progressBar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, ad.url);
        assertEquals(View.GONE, WebAdDialog.progressBar.getVisibility());

        shadowOf(web).getDownloadListener().onDownloadStart("http://apps.example/offer_game.apk?aid=7", "", "", "", 10);
        Intent service = shadowOf(app).getNextStartedService();
        while (service.getIntExtra("key_action", 0) != 2) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals("http://apps.example/offer_game.apk?aid=7", service.getStringExtra("key_url"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/ssjjsy://close");
        assertNull(WebAdDialog.dialog);

        WebAdDialog.open(activity, "http://game.example/first");
        WebAdDialog.open(activity, "http://game.example/second"); // while the first shows
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebAdDialog.dialog.isShowing());
        assertEquals("http://game.example/second", shadowOf(WebAdDialog.webView).getLastLoadedUrl());
    }

    @Test
    public void fullScreenPopupShowsWhenLoadedAndClosesByItselfAndThePausePageByItsButton() throws Exception {
        SsjjAdsManager.init(activity);
        SsjjFullScreenManager.show(activity, listener, 600);
        SsjjAdDialog dialog = SsjjFullScreenManager.popupManager.dialog;
        StandIn.waitFor(() -> events.contains("show"));
        assertTrue(dialog.isShowing());
        assertEquals(1, StandIn.requests("get_peacock_adv"));
        StandIn.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals("[failed, show, dismiss]", events.toString());
        assertNull(SsjjFullScreenManager.popupManager);

        events.clear();
        SsjjPauseScreenManager.show(activity, listener, 400);
        StandIn.waitFor(() -> events.contains("show"));
        assertEquals(1, StandIn.requests("get_screen_adv"));
        SsjjAdDialog pause = SsjjPauseScreenManager.popupManager.dialog;
        Thread.sleep(600);
        StandIn.waitFor(() -> false);
        assertTrue(pause.isShowing()); // under 500 ms means no auto-close
        pause.getCloseButton().performClick();
        StandIn.waitFor(() -> false);
        assertFalse(pause.isShowing());
        assertEquals("[failed, show, dismiss]", events.toString());
    }

    @Test
    public void aPreloadedPopupShowsTheAdsItLoadedAndTheNextShowCanBeHidden() throws Exception {
        SsjjAdsManager.init(activity);
        SsjjFullScreenManager.preLoad(activity);
        StandIn.waitFor(() -> !SsjjFullScreenManager.popupManager.adView.adList.isEmpty());
        SsjjFullScreenManager.show(activity, listener);
        StandIn.waitFor(() -> events.contains("show"));
        assertTrue(SsjjFullScreenManager.popupManager.dialog.isShowing());
        assertEquals(1, StandIn.requests("get_peacock_adv"));
        SsjjFullScreenManager.hide();

        SsjjPauseScreenManager.preLoad(activity);
        StandIn.waitFor(() -> !SsjjPauseScreenManager.popupManager.adView.adList.isEmpty());
        SsjjPauseScreenManager.show(activity, listener);
        StandIn.waitFor(() -> events.size() == 3);
        assertTrue(SsjjPauseScreenManager.popupManager.dialog.isShowing());
        assertEquals(1, StandIn.requests("get_screen_adv"));
        assertEquals("[show, dismiss, show]", events.toString());

        SsjjPauseScreenManager.show(activity, listener); // again while it shows
        SsjjAdDialog again = SsjjPauseScreenManager.popupManager.dialog;
        StandIn.waitFor(() -> again.isShowing());
        SsjjPauseScreenManager.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
    }

    @Test
    public void aReleasedLoaderLoadsItsSavedAdsAgain() throws Exception {
        SsjjAdsManager.init(activity);
        List<AdItem> loaded = new ArrayList<>();
        AdLoader loader = new AdLoader(app, 0, new AdLoadListener() {
            public void onAdsCleared() { }
            public void onLoadFailed() { }
            public void onAdLoaded(AdItem item) { loaded.add(item); }
        });
        loader.saveData(app, "[{'aid':'1','cid':'2','title':'','img_url':'http://img.ads.example/banner_a.png','url':'u',"
                + "'dcs_domain':'','img_modified_time':'0','remainTime':1}]");
        loader.release();
        loader.load(); // the saved ad's image isn't cached yet
        StandIn.waitFor(() -> !loaded.isEmpty());
        assertTrue(new File(loaded.get(0).filePath).exists());
        loader.release();
    }

    @Test
    public void aFitCenterAdWithAFixedHeightTakesItsWidthFromThatHeight() {
        SsjjAdsView owner = new SsjjAdsView(activity);
        owner.setLayoutParams(new FrameLayout.LayoutParams(-1, 150));
        SsjjAdGifView view = new SsjjAdGifView(owner, activity);
        view.setImageBitmap(android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        assertEquals(150, view.getMeasuredHeight());
        assertEquals(300, view.getMeasuredWidth());
    }

    @Test
    public void theNextShowFillsFromTheCacheAndClearCacheEmptiesIt() throws Exception {
        showBanner().release();
        File cacheDir = new File(AdLoader.getCacheDir());
        assertEquals(3, cacheDir.list().length);
        System.setProperty("http.proxyPort", "1"); // the network is gone
        events.clear();
        SsjjAdsView again = new SsjjAdsView(activity);
        again.setOnSsjjAdsListener(listener);
        again.show();
        StandIn.waitFor(() -> ((ViewFlipper) again.getChildAt(0)).getChildCount() == 3);
        assertEquals(3, ((ViewFlipper) again.getChildAt(0)).getChildCount());
        assertEquals("[show]", events.toString());
        again.release();

        SsjjAdsManager.clearCache(app);
        assertEquals(0, cacheDir.list().length);
        assertTrue(app.getSharedPreferences("ssjjadsinfo", 0).getAll().isEmpty());
    }

    @Test
    public void anAdNeedsItsIdCampaignAndImage() throws Exception {
        String json = "[{'aid':'1','cid':'2','title':'','img_url':'http://img.ads.example/a.png','url':'u','dcs_domain':'',"
                + "'img_modified_time':'0','remainTime':1}]";
        assertTrue(SsjjAdInfo.parseList(json).get(0).isValid());
        for (String blank : new String[] {"'aid':'1'", "'cid':'2'", "'img_url':'http://img.ads.example/a.png'"}) {
            String key = blank.substring(0, blank.indexOf(':'));
            assertFalse(SsjjAdInfo.parseList(json.replace(blank, key + ":' '")).get(0).isValid());
            assertFalse(SsjjAdInfo.parseList(json.replace(blank, key + ":'null'")).get(0).isValid());
        }
        assertTrue(SsjjAdInfo.parseList(json.replace(",'remainTime':1", "")).isEmpty());
        assertNull(SsjjAdInfo.parseList("{"));
    }

    @Test
    public void theSavedListIsKeptPerTypeAndOrientation() {
        new AdLoader(app, 1, null).saveData(app, "[]");
        RuntimeEnvironment.setQualifiers("+land");
        AdLoader landscape = new AdLoader(app, 2, null);
        landscape.saveData(app, "[]");
        landscape.setVertical(true);
        landscape.saveData(app, "[]");
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("addata_1_0", "addata_2_1", "addata_2_0")),
                app.getSharedPreferences("ssjjadsinfo", 0).getAll().keySet());
    }

    @Test
    public void theDialogsLayoutModeTakesMarginAndPaddingOffTheScreen() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int side = com.galretix.bear.xiao.cache.ImageCacheHelper.scaleByDensity(10);
        int[][] modes = {{SsjjAdDialog.LAYOUT_FULLSCREEN, 0}, {SsjjAdDialog.LAYOUT_CENTERED, 2 * side},
                {SsjjAdDialog.LAYOUT_FULLPAGE, 4 * side}};
        for (int[] mode : modes) {
            SsjjAdDialog dialog = new SsjjAdDialog(activity);
            dialog.setLayoutMode(mode[0]);
            View content = new View(activity);
            dialog.setContentView(content);
            assertEquals(width - mode[1], content.getLayoutParams().width);
        }
        SsjjAdsManager.setPopScreenBorderColor(0xFF123456); // the dialogs built after it
        SsjjAdDialog coloured = new SsjjAdDialog(activity);
        coloured.setContentView(new View(activity));
        View frame = (View) coloured.getContentView().getParent();
        assertEquals(0xFF123456, ((android.graphics.drawable.GradientDrawable) frame.getBackground()).getColors()[0]);
        SsjjAdsManager.setPopScreenBorderColor(0xAF333333);
        SsjjAdDialog plain = new SsjjAdDialog(activity);
        View content = new View(activity);
        plain.setContentView(content);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, content.getLayoutParams().width); // LAYOUT_NONE leaves it
    }

    @Test
    public void withoutHorizontalAdsALandscapeScreenAsksForThePortraitSize() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        SsjjAdsManager.init(activity);
        SsjjAdsView banner = new SsjjAdsView(activity);
        banner.setEnableHorizonalAds(false);
        banner.show();
        StandIn.waitFor(() -> StandIn.requests("get_banner_adv") == 1);
        String size = SsjjAdsManager.getScreenSize().height + "x" + SsjjAdsManager.getScreenSize().width;
        assertEquals(1, StandIn.requests("adsize=" + size + "&"));
        assertEquals(1, StandIn.requests("notUseHorizonal=1"));
        banner.release();
    }
}
