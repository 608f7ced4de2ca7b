package com.galretix.bear.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galretix.bear.ziyan.Views;
import com.galretix.bear.ziyan.ad.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** download.ui's product detail view; its labels are hidden strings, shown as StringDecoder hands them back. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailViewTest {

    private final ProductDetailView view = new ProductDetailView(Robolectric.buildActivity(Activity.class).setup().get());

    private String size(int kilobytes) {
        view.setSize(kilobytes);
        return ((TextView) Views.find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("[0-9.]+[\u00e9\u00eb].*")))
                .getText().toString().replaceAll("([0-9.]+[\u00e9\u00eb]).*", "$1");
    }

    private void images(int count) {
        List<Bitmap> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            images.add(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        }
        view.setImages(images);
    }

    @Test
    public void theViewReportsOnItsOwnThreadShowsItsItemsAndForwardsClicks() throws Exception {
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("LogUtil").stream().noneMatch(l -> l.msg.startsWith("report ")); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag("LogUtil").stream().anyMatch(l -> l.msg.startsWith("report ")));
        AdInfo item = new AdInfo();
        item.packageName = "com.example.racer";
        view.setItems(Arrays.asList(item));
        GridView grid = (GridView) Views.find(view, v -> v instanceof GridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        List<Object> reached = new ArrayList<>();
        view.findViewWithTag(5).performClick();
        grid.performItemClick(null, 0, 0);
        view.setClickListener(v -> reached.add(v.getTag()));
        view.setItemClickListener((parent, v, position, id) -> reached.add(parent.getItemAtPosition(position)));
        view.findViewWithTag(5).performClick();
        grid.performItemClick(null, 0, 0);
        view.showPurchaseButtons();
        view.findViewWithTag(3).performClick();
        assertEquals(Arrays.asList(5, item, 3), reached);
        view.showLoading();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void sizesUpTo1024AreWholeUnitsAndAboveAreTruncatedToTwoDecimals() {
        assertEquals("1\u00e9", size(1));
        assertEquals("1024\u00e9", size(1024));
        assertEquals("1.0\u00eb", size(1025));
        assertEquals("1.99\u00eb", size(2047));
    }

    @Test
    public void thumbnailsAndTheTopGalleryOpenTheFullGalleryAndATapInItClosesIt() {
        images(3);
        assertFalse(view.hideFullGallery());
        Views.find(view, v -> v instanceof ImageButton && Integer.valueOf(2).equals(v.getTag())).performClick();
        assertEquals(View.VISIBLE, view.fullGallery.getVisibility());
        assertEquals(2, view.fullGallery.getSelectedItemPosition());
        view.fullGallery.performItemClick(null, 1, 1);
        assertEquals(View.GONE, view.fullGallery.getVisibility());
        assertEquals(1, view.topGallery.getSelectedItemPosition());
        view.topGallery.performItemClick(null, 1, 1);
        assertEquals(1, view.fullGallery.getSelectedItemPosition());
        assertTrue(view.hideFullGallery());
        assertEquals(View.GONE, view.fullGallery.getVisibility());
    }

    @Test
    public void theToggleExpandsThenCollapsesTheDescription() {
        view.descriptionView.performClick();
        assertEquals(Integer.MAX_VALUE, view.descriptionView.getMaxLines());
        view.expandButton.performClick();
        assertEquals(5, view.descriptionView.getMaxLines());
    }
}
