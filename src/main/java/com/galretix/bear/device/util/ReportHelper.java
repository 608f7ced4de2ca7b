package com.galretix.bear.device.util;

import android.content.Context;

public class ReportHelper {

    public static void reportEvent(Context context, String eventName) {
    }

    public static void reportObject(Object eventObject) {
    }

}
