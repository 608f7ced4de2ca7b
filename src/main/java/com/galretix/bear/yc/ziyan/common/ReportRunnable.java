package com.galretix.bear.yc.ziyan.common;

import android.content.Context;

import com.galretix.bear.device.util.ReportHelper;
import com.galretix.bear.yc.ziyan.util.LogUtil;

/** Reports one event through the SDK's report helper; run on a thread of its own. */
public class ReportRunnable implements Runnable {

    private final Context context;
    private final String event;

    public ReportRunnable(Context context, String event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        LogUtil.log("report " + event);
        ReportHelper.reportEvent(context, event);
    }
}
