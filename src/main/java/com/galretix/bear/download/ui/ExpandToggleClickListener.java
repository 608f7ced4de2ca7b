package com.galretix.bear.download.ui;

import android.view.View;

import com.galretix.bear.device.util.ResourceLoader;

/**
 * The description's expand toggle: while the flag is set the text is held to five lines and a tap lifts the limit;
 * the next tap puts it back. The icon shows the state (art 7 expanded, 1 collapsed).
 */
class ExpandToggleClickListener implements View.OnClickListener {

    final ProductDetailView parent;

    ExpandToggleClickListener(ProductDetailView parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.collapsed) {
            parent.descriptionView.setMaxLines(Integer.MAX_VALUE);
            parent.expandButton.setImageDrawable(ResourceLoader.loadDrawable(parent.context, 7));
            parent.collapsed = false;
        } else {
            parent.descriptionView.setMaxLines(5);
            parent.expandButton.setImageDrawable(ResourceLoader.loadDrawable(parent.context, 1));
            parent.collapsed = true;
        }
    }
}
