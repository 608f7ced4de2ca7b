package com.galretix.bear.ziyan;

import android.graphics.Bitmap;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.ProductDetailView;

import org.json.JSONObject;

import java.util.List;

/** Shows a detail page's answer on the main thread; without one (detail null) the page's empty state. */
class DetailShowRunnable implements Runnable {

    private final ProductDetailView view;
    private final JSONObject detail;
    private final List<Bitmap> images;
    private final List<AdInfo> items;

    DetailShowRunnable(ProductDetailView view, JSONObject detail, List<Bitmap> images, List<AdInfo> items) {
        this.view = view;
        this.detail = detail;
        this.images = images;
        this.items = items;
    }

    @Override
    public void run() {
        if (detail == null) {
            view.showEmpty();
        } else {
            DownloadPresenter.show(view, detail, images, items);
        }
    }
}
