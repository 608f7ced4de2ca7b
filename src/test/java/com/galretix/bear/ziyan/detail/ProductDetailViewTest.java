package com.galretix.bear.ziyan.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.galretix.bear.ziyan.Views;
import com.galretix.bear.ziyan.ad.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ziyan's detail view: galleries, description toggle, item states and clicks. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailViewTest {

    private final ProductDetailView view = new ProductDetailView(Robolectric.buildActivity(Activity.class).setup().get());

    @Test
    public void aThumbnailOpensTheFullScreenGalleryThereAndATapInItClosesIt() {
        List<Bitmap> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        }
        view.setImages(images);
        assertFalse(view.hideDetail());
        Views.find(view, v -> v instanceof ImageButton && Integer.valueOf(2).equals(v.getTag())).performClick();
        assertEquals(View.VISIBLE, view.detailGallery.getVisibility());
        assertEquals(2, view.detailGallery.getSelectedItemPosition());
        view.detailGallery.performItemClick(null, 2, 2);
        assertEquals(View.GONE, view.detailGallery.getVisibility());
        assertEquals(2, view.gallery.getSelectedItemPosition());
        Views.find(view, v -> v instanceof ImageButton && Integer.valueOf(1).equals(v.getTag())).performClick();
        assertTrue(view.hideDetail());
        assertEquals(View.GONE, view.detailGallery.getVisibility());
    }

    @Test
    public void theToggleExpandsThenCollapsesTheDescription() {
        view.expandButton.performClick();
        assertTrue(view.descriptionView.getMaxLines() > 5);
        view.descriptionView.performClick();
        assertEquals(5, view.descriptionView.getMaxLines());
    }

    @Test
    public void itemsLoadingAndEmptyStatesAndClicksReachTheListeners() {
        GridView grid = (GridView) Views.find(view, v -> v instanceof GridView);
        List<Object> clicked = new ArrayList<>();
        grid.performItemClick(null, 0, 0);
        view.findViewWithTag(4).performClick();
        view.setItems(Arrays.asList(new AdInfo(), new AdInfo()));
        assertEquals(View.VISIBLE, grid.getVisibility());
        view.setClickListener(clicked::add);
        view.setItemClickListener((parent, v, position, id) -> clicked.add(position));
        view.findViewWithTag(4).performClick();
        grid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(view.findViewWithTag(4), 1), clicked);
        view.showLoading();
        assertEquals(View.INVISIBLE, grid.getVisibility());
        view.showEmpty();
        assertEquals(View.GONE, grid.getVisibility());
    }
}
