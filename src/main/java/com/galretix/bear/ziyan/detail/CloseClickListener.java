package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.view.View;

import com.galretix.bear.ziyan.FloatAdWindow;

/**
 * Closes through the shared FloatAdWindow instance using this view's position, not through the
 * view itself.
 */
class CloseClickListener implements View.OnClickListener  {
	final SkipAdView owner;
	final Context context;
	final int position;
	CloseClickListener(SkipAdView owner, Context context, int pos){
		this.owner = owner;
		this.context = context;
		this.position = pos;
	}
	
	public void onClick(View v) {
		FloatAdWindow.getInstance(context).dismissByType(position);
	}
	
}
