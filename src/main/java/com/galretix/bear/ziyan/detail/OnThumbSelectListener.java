/*
 * Callback receiving the zero-based index of a tapped ThumbnailStrip thumbnail.
 */
package com.galretix.bear.ziyan.detail;

public interface OnThumbSelectListener
{

    public abstract void onItemSelected(int position);
}
