package com.galretix.bear.zijun.ui;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galretix.bear.zijun.download.DownloadManager;
import com.galretix.bear.zijun.download.DownloadTask;
import com.galretix.bear.zijun.model.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryPanelTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    @Rule
    public final StandIn standIn = new StandIn(DownloadManager.class);

    private CategoryPanel panel(String file) {
        Record category = new Record();
        category.url = "http://store.example/" + file;
        return new CategoryPanel(activity, category);
    }

    @Test
    public void panelShowsItsSpinnerThenTheGridWhoseItemStartsTheRecordsDownload() throws Exception {
        CategoryPanel panel = panel("category.json");
        ViewFlipper flipper = (ViewFlipper) panel.gridView.getParent();
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(StandIn.waitFor(() -> flipper.getDisplayedChild() == 0));
        assertEquals(3, panel.gridView.getAdapter().getCount());

        panel.onItemClick(panel.gridView, null, 1, 1);
        assertEquals("Racing", ((Record) panel.gridAdapter.getItem(1)).address);
        assertEquals("http://store.example/category/racing/app.apk", ((DownloadTask) DownloadManager.getInstance().getTasks().get(0)).getUrl());
    }

    @Test
    public void failureShowsTheErrorTextOfTheFlippersThreeChildrenAndATapLoadsAgain() throws Exception {
        CategoryPanel panel = panel("missing.json");
        ViewFlipper flipper = (ViewFlipper) panel.gridView.getParent();
        assertEquals(3, flipper.getChildCount());
        assertEquals(panel.gridView, flipper.getChildAt(0));
        assertTrue(((LinearLayout) flipper.getChildAt(1)).getChildAt(0) instanceof ProgressBar);
        TextView error = (TextView) ((LinearLayout) flipper.getChildAt(2)).getChildAt(0);
        assertTrue(StandIn.waitFor(() -> flipper.getDisplayedChild() == 2));

        error.performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(StandIn.waitFor(() -> flipper.getDisplayedChild() == 2));
        assertEquals(List.of("http://store.example/missing.json", "http://store.example/missing.json"), standIn.server.requests);
    }
}
