package com.galretix.bear.ziyan;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.detail.ProductDetailView;

/** A detail page's load, on a thread of its own: DownloadPresenter.load for the page and ad it started with. */
class DetailLoadRunnable implements Runnable {

    private final DownloadPresenter presenter;
    private final ProductDetailView view;
    private final AdInfo ad;

    DetailLoadRunnable(DownloadPresenter presenter, ProductDetailView view, AdInfo ad) {
        this.presenter = presenter;
        this.view = view;
        this.ad = ad;
    }

    @Override
    public void run() {
        presenter.load(view, ad);
    }
}
