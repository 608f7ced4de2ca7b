package com.galretix.bear.ziyan;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galretix.bear.ziyan.ad.AdInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The ad detail page: XManager, its ViewStackActivity and the DownloadPresenter, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();

    private static AdInfo puzzle() {
        AdInfo ad = FloatAdWindowTest.ad(1, 0, 0);
        ad.id = 1;
        ad.url = "http://ads.example/apk/puzzle.apk";
        return ad;
    }

    private static XManager open(AdInfo ad, boolean openFlag, String filePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XManager.class).putExtra("r36", ad == null ? "{" : ad.serialize());
        if (openFlag) {
            intent.putExtra("r74", true).putExtra("r75", filePath);
        }
        return Robolectric.buildActivity(XManager.class, intent).setup().get();
    }

    private static View page(XManager activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String name(View page) {
        return ((TextView) Views.find(page, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("r61"))).getText().toString();
    }

    private static void back(XManager activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDetailPageShowsTheAdPushesARelatedItemAndPopsOnBack() throws Exception {
        XManager activity = open(puzzle(), false, null);
        View first = page(activity);
        StandIn.waitFor(() -> name(page(activity)).length() > 3);
        assertEquals("r61Puzzle Town", name(first));
        GridView grid = (GridView) Views.find(first, v -> v instanceof GridView);
        assertEquals("the page's own package is left out", 2, grid.getCount());
        assertEquals("com.example.racer", ((AdInfo) grid.getItemAtPosition(0)).packageName);

        grid.performItemClick(null, 0, 2);
        StandIn.waitFor(() -> page(activity) != first && name(page(activity)).length() > 3);
        assertEquals("r61Road Racer", name(page(activity)));
        assertTrue(standIn.server.requests.get(standIn.server.requests.size() - 2).contains("exclude=com.example.puzzle%2Ccom.example.racer%2C"));

        back(activity);
        assertSame(first, page(activity));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAutoStartAdIsMarkedStartedAndABadJsonFinishes() {
        AdInfo ad = puzzle();
        ad.autoStart = 1;
        open(ad, false, null);
        assertTrue(app.getSharedPreferences("ziyan_tasks", 0).getString("1", "").contains("\"status\":1"));
        assertTrue(open(null, false, null).isFinishing());
    }

    @Test
    public void theOpenFlagOpensTheApkOrInstallsTheAppWhenTheFileIsGone() throws Exception {
        File apk = File.createTempFile("puzzle", ".apk");
        XManager activity = open(puzzle(), true, apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());

        Files.delete(apk.toPath());
        open(puzzle(), true, apk.getPath());
        StandIn.waitFor(() -> standIn.server.requests.contains("http://ads.example/apk/puzzle.apk"));
        assertTrue(standIn.server.requests.contains("http://ads.example/apk/puzzle.apk"));
    }

    @Test
    public void backClosesTheFullScreenGalleryBeforeLeavingThePage() throws Exception {
        XManager activity = open(puzzle(), false, null);
        StandIn.waitFor(() -> name(page(activity)).length() > 3);
        Views.find(page(activity), v -> v instanceof android.widget.ImageButton).performClick();
        back(activity);
        assertFalse(activity.isFinishing());
        assertNotSame(View.VISIBLE, Views.find(page(activity), v -> v instanceof com.galretix.bear.ziyan.detail.PreviewGallery
                && ((View) v.getParent()) == page(activity)).getVisibility());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
