package com.galretix.bear.ziyan.detail;

import android.view.MotionEvent;

/**
 * Receives touches for SkipAdViews whose ad type is not 0.
 */
public interface TouchHandler {
	/**
	 * Returning true marks the event as consumed.
	 */
	public boolean handleTouch(MotionEvent event, int adType);
}
