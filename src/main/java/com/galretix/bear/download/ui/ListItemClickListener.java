package com.galretix.bear.download.ui;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a top-gallery image opens the full-screen gallery at that image. */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailView parent;

    ListItemClickListener(ProductDetailView parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        parent.onItemSelected(position);
    }
}
