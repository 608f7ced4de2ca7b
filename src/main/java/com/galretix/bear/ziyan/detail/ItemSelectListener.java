/*
 * Closes the owner's overlay gallery on a tap if it is visible, and moves the inline gallery to
 * the tapped position; taps while it is hidden do nothing.
 */
package com.galretix.bear.ziyan.detail;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener{

	final ProductDetailView owner;
	
	ItemSelectListener(ProductDetailView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		if (owner.detailGallery.getVisibility() == View.VISIBLE) {
			owner.detailGallery.setVisibility(View.GONE);
			owner.gallery.setSelection(position);
		}

	}

}
