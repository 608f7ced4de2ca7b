/*
 * Expand/collapse toggle for ProductDetailView's description. The collapsed flag holds that
 * state, and each click swaps descriptionView's line limit and expandButton's icon, then inverts
 * the flag.
 */
package com.galretix.bear.ziyan.detail;

import android.view.View;

import com.galretix.bear.ziyan.util.ImageAssets;

class ToggleClickListener
    implements android.view.View.OnClickListener
{

    ToggleClickListener(ProductDetailView productdetailview)
    {
        super();
        parent = productdetailview;
    }

    public void onClick(View view)
    {
        // True means the text is currently collapsed to five lines, so this branch lifts that
        // limit.
        if(parent.collapsed)
        {
            parent.descriptionView.setMaxLines(parent.context.getWallpaperDesiredMinimumHeight());
            parent.expandButton.setImageDrawable(ImageAssets.getDrawable(parent.context, 7));
            parent.collapsed = false;
        } else
        {
            parent.descriptionView.setMaxLines(5);
            parent.expandButton.setImageDrawable(ImageAssets.getDrawable(parent.context, 1));
            parent.collapsed = true;
        }
    }

    final ProductDetailView parent;
}
