package com.galretix.bear.ziyan.detail;

import android.app.WallpaperManager;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric's own shadow, which names an SDK 36 class
 * that android-all 15 lacks and so cannot load. ToggleClickListener asks for the wallpaper's minimum height; a
 * device answers with its screen height.
 */
@Implements(WallpaperManager.class)
public class WallpaperStandIn {

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
