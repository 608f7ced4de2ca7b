package com.galretix.bear.download.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tap in the open full-screen gallery closes it and moves the top gallery to the same image. */
class PanelItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailView parent;

    PanelItemClickListener(ProductDetailView parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (parent.hideFullGallery()) {
            parent.topGallery.setSelection(position);
        }
    }
}
