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

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        parent.detailGallery.setVisibility(View.VISIBLE);
        parent.detailGallery.setSelection(position);
    }

    final ProductDetailView parent;
}
