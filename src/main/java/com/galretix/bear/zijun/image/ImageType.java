package com.galretix.bear.zijun.image;

/** What an image is shown as: an app's icon or a screenshot (capture). */
public enum ImageType {
    Type_icon, Type_capture
}
