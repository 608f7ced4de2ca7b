package com.galretix.bear.ziyan.stats;

import android.content.Context;
import android.util.Log;

import com.galretix.bear.device.util.ReportHelper;

/** Reports an ad event (its action code) through the SDK's report helper. */
public class StatsReporter {

    public void report(Context context, int action) {
        Log.i("StatsReporter", "report " + action);
        ReportHelper.reportEvent(context, String.valueOf(action));
    }
}
