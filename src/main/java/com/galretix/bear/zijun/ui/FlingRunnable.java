/*
 * Drives a fling frame by frame: each run re-reads scrollBase, advances the scroller and scrolls
 * to its position. It reposts every 16 ms until isWithinBounds(0.5, 0.4) holds, then notifies the
 * end.
 */
package com.galretix.bear.zijun.ui;

import android.view.animation.AnimationUtils;

class FlingRunnable implements Runnable {

	final CylinderView owner;

	FlingRunnable(CylinderView cylinderview) {
		owner = cylinderview;
	}

	public void run() {
		if (owner.scroller != null) {
			owner.scrollBase = owner.getTopEdge(owner.getChildAt(0)) - owner.hiddenHeight;
			owner.scroller.update(AnimationUtils.currentAnimationTimeMillis());
			owner.scrollBy((int) owner.scroller.getPosition() - owner.scrollBase);
			if (!owner.scroller.isWithinBounds(0.5F, 0.4F))
				owner.postDelayed(this, 16L);
			else
				owner.notifyReachedEnd();
		}
	}
}
