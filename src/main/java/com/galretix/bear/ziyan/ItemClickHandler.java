package com.galretix.bear.ziyan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.util.ResourceStrings;

/** A tapped related item opens its own page on top, as an intent for it would. */
class ItemClickHandler implements AdapterView.OnItemClickListener {

    final ViewStackActivity outer;

    ItemClickHandler(ViewStackActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdInfo item = (AdInfo) parent.getItemAtPosition(position);
        outer.handleIntent(new Intent().putExtra(ResourceStrings.getString(36), item.serialize()));
    }
}
