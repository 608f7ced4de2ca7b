package com.galretix.bear.xiao.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galretix.bear.xiao.OnSsjjAdsListener;
import com.galretix.bear.xiao.SsjjAdService;
import com.galretix.bear.xiao.StandIn;
import com.galretix.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The offers wall's entry: init, the wall, and points against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    StubServer stub;
    static int pair;
    Activity activity;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pair++; // a fresh balance for each test
        SsjjOffersManager.init(activity, "id" + pair, "app" + pair);
    }

    class Points implements OnAwardPointsListener, OnSpendPointsListener, OnQueryPointsListener {
        public void onSuccess(int total) { events.add("total " + total); }
        public void onFail(int code) { events.add("fail " + code); }
    }

    void settle(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void initKeepsTheKeysForTheServiceAndStartsIt() {
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SsjjAdService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("key_action", 0));
        assertTrue(OffersApi.getDeviceInfo().containsKey("did"));
        SsjjOffersManager.init(activity, "other", "keys");
        SsjjOffersManager.loadKey(activity);
        assertEquals("other", SsjjOffersManager.getIdKey());
        assertEquals("keys", SsjjOffersManager.getAppKey());
    }

    @Test
    public void theWallLoadsItsAddressGoesBackReloadsAndClosesToItsFirstPage() {
        SsjjOffersManager.showOffers(activity, new OnSsjjAdsListener() {
            public void onShow() { }
            public void onShowFailed() { }
            public void onDismiss() { events.add("dismiss"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SsjjOffersView view = findOffersView(dialog.getWindow().getDecorView());
        ShadowWebView web = shadowOf((WebView) view.webView);
        String first = web.getLastLoadedUrl();
        assertTrue(first, first.contains("?idKey=id" + pair + "&appKey=app" + pair + "&title=0&type=0&") && first.contains("did="));

        shadowOf(view.webView).getWebViewClient().onPageStarted(view.webView, first, null);
        assertEquals(View.VISIBLE, view.loadingLayout.getVisibility());
        shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, first);
        assertEquals(View.GONE, view.loadingLayout.getVisibility());

        web.setCanGoBack(true);
        view.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        ((android.view.ViewGroup) view.backButton.getParent()).getChildAt(1).performClick(); // the title
        assertEquals(1, web.getReloadInvocations());

        shadowOf(activity.getApplication()).clearStartedServices();
        web.getDownloadListener().onDownloadStart("http://apps.example/offer_game.apk?aid=7", "", "", "", 0);
        Intent download = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(2, download.getIntExtra("key_action", 0));
        assertEquals("http://apps.example/offer_game.apk?aid=7", download.getStringExtra("key_url"));

        shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, "http://wall.example/game/2");
        shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, "http://wall.example/game/2");
        view.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(first, web.getLastLoadedUrl()); // back on its first page
        assertEquals("[dismiss]", events.toString());
    }

    static SsjjOffersView findOffersView(View view) {
        if (view instanceof SsjjOffersView) {
            return (SsjjOffersView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SsjjOffersView found = findOffersView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pointsAreAwardedSpentAndQueriedAndOverspendingFails() throws Exception {
        SsjjOffersManager.awardPoints(30, new Points());
        settle(1);
        SsjjOffersManager.spendPoints(10, new Points());
        settle(2);
        SsjjOffersManager.spendPoints(100, new Points());
        settle(3);
        SsjjOffersManager.queryPoints(new Points());
        settle(4);
        assertEquals("[total 30, total 20, fail 2, total 20]", events.toString());
    }

    @Test
    public void noAnswerFailsWithOne() throws Exception {
        System.setProperty("http.proxyPort", "1");
        SsjjOffersManager.queryPoints(new Points());
        settle(1);
        assertEquals("[fail 1]", events.toString());
    }
}
