/*
 * Notifies the owning view before each flip, so it can update its current ad before the flipper
 * changes the displayed child.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * 能够检测到什么时候切换到新广告的 ViewFlipper
 */
class FlipperView extends ViewFlipper {
	final SsjjAdsView view;

	FlipperView(SsjjAdsView owner, Context ctx) {
		super(ctx);
		view = owner;
	}

	@Override
	public void showNext() {
		view.showNextAd();
		super.showNext();
	}

	@Override
	public void showPrevious() {
		view.showPrevAd();
		super.showPrevious();
	}
}
