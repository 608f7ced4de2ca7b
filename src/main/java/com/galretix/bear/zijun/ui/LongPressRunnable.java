/*
 * After the long-press timeout, long-clicks the child under the down point if the touch never
 * became a drag.
 */
package com.galretix.bear.zijun.ui;

class LongPressRunnable implements Runnable {

	final CylinderView owner;

	LongPressRunnable(CylinderView cylinderview) {
		owner = cylinderview;
	}

	public void run() {
		if (owner.touchState == 1) {
			int index = owner.childIndexAt(owner.downX, owner.downY);
			if (index != -1) {
				owner.performLongClick(index);
			}
		}
	}
}
