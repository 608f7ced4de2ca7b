package com.galretix.bear.ziyan.detail;

import android.content.Context;
import android.view.View;

import com.galretix.bear.ziyan.FloatAdWindow;

/**
 * Closes through the shared FloatAdWindow instance using this view's ad type, not through the
 * view itself.
 */
class CloseClickListener implements View.OnClickListener  {
	final SkipAdView owner;
	final Context context;
	final int adType;
	CloseClickListener(SkipAdView owner, Context context, int adType){
		this.owner = owner;
		this.context = context;
		this.adType = adType;
	}
	
	public void onClick(View v) {
		FloatAdWindow.getInstance(context).dismissByType(adType);
	}
	
}
