/*
 * Callback that CylinderView calls when a fling settles with the last item loaded.
 */
package com.galretix.bear.zijun.ui;

public interface OnEndListener {
    
    public abstract void onReachEnd();
    
}
