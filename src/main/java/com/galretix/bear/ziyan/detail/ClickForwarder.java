/*
 * Relays clicks to the owner's clickListener, read at click time; nothing happens while unset.
 */
package com.galretix.bear.ziyan.detail;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
	final SkipAdView owner;
	
	ClickForwarder(SkipAdView owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		if (owner.clickListener != null)
			owner.clickListener.onClick(v);
	}
}
