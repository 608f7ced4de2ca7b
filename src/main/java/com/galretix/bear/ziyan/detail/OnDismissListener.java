/*
 * Callback CountdownDialog calls after Back closes it once its countdown has finished.
 */
package com.galretix.bear.ziyan.detail;

public interface OnDismissListener
{

    public abstract void onDismissed();
}
