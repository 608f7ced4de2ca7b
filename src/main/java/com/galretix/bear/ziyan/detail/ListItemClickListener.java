/*
 * Item click handler for a ProductDetailView list: a tap shows the view's detailGallery and
 * selects the gallery item at the same position, so list and gallery must share indexes.
 */
package com.galretix.bear.ziyan.detail;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
    implements AdapterView.OnItemClickListener
{

    ListItemClickListener(ProductDetailView productdetailview)
    {
        super();
        parent = productdetailview;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        parent.detailGallery.setVisibility(0);
        parent.detailGallery.setSelection(i);
    }

    final ProductDetailView parent;
}
