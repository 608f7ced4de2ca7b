package com.galretix.bear.zijun.adapter;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galretix.bear.zijun.detail.DownloadCardView;
import com.galretix.bear.zijun.download.DownloadManager;
import com.galretix.bear.zijun.download.DownloadTask;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.ui.AppItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app lists and the screenshot gallery, against the stand-in for their images. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn(DownloadManager.class);

    private static Record app(String name, String packageName, int total) {
        Record record = new Record();
        record.address = name;
        record.remark = packageName;
        record.token = "http://store.example/icon.png";
        record.url = "http://store.example/" + name + ".apk";
        record.status = total;
        return record;
    }

    @Test
    public void appListShowsTheLoadedIconAndOpensAnInstalledAppOrDownloadsAnother() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);
        AppListAdapter adapter = new AppListAdapter(context);
        adapter.addApps(List.of(app("game", "com.example.game", 0), app("other", "com.example.other", 0)));
        DownloadCardView installed = (DownloadCardView) adapter.getView(0, null, new FrameLayout(context));
        DownloadCardView other = (DownloadCardView) adapter.getView(1, null, new FrameLayout(context));
        assertEquals("打开", installed.downloadButton.getText());
        assertEquals("下载", other.downloadButton.getText());
        assertNotNull(installed.iconView.getBackground());
        assertTrue(StandIn.waitFor(() -> other.iconView.getDrawable() != null));
        assertTrue(CacheFiles.getAdFileByUrl(app("other", "", 0)).isFile());

        tap(installed.buttonContainer);
        assertEquals(game, shadowOf(context).getNextStartedActivity().getComponent());
        tap(other.buttonContainer);
        assertEquals("http://store.example/other.apk", ((DownloadTask) DownloadManager.getInstance().getTasks().get(0)).getUrl());
    }

    private static void tap(android.view.View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void pagedListAsksForMoreWhileTheLastRecordsTotalExceedsItsRows() {
        PagedAppListAdapter adapter = new PagedAppListAdapter(context);
        List<Integer> asked = new ArrayList<>();
        List<String> paging = new ArrayList<>();
        adapter.setLoadMoreListener(asked::add);
        adapter.setStateListener(new LoadStateListener() {
            public void onMoreEnabled() {
                paging.add("on");
            }

            public void onMoreDisabled() {
                paging.add("off");
            }
        });
        adapter.addItems(List.of(app("a", "a", 3), app("b", "b", 3)));
        AppItemView row = (AppItemView) adapter.getView(0, null, new FrameLayout(context));
        assertEquals("a", row.nameView.getText().toString());
        assertEquals(List.of(), asked);
        adapter.getView(1, null, new FrameLayout(context));
        assertEquals(List.of(2), asked);

        adapter.addItems(List.of(app("c", "c", 3)));
        adapter.getView(2, null, new FrameLayout(context));
        assertEquals(List.of(2), asked);
        assertEquals(List.of("on", "off"), paging);
    }

    @Test
    public void screenshotsShowOneImagePerAddressEachCachedApartPerKind() throws Exception {
        Record record = app("shots", "", 0);
        record.kind = 3;
        record.email = "http://store.example/shot1.png;http://store.example/shot2.png";
        ScreenshotAdapter adapter = new ScreenshotAdapter(record, context);
        assertEquals(2, adapter.getCount());
        ImageView second = (ImageView) adapter.getView(1, null, new FrameLayout(context));
        assertTrue(StandIn.waitFor(() -> second.getDrawable() != null));
        assertEquals(List.of("http://store.example/shot2.png"), standIn.server.requests);
        assertTrue(CacheFiles.getCacheFile(3, "http://store.example/shot2.png").isFile());
        assertNotEquals(CacheFiles.getCacheFile(3, "http://store.example/shot2.png"), CacheFiles.getCacheFile(4, "http://store.example/shot2.png"));
    }
}
