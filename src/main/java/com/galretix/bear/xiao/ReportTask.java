/*
 * Sends one show-report GET off the main thread; params must hold the URL at index 0 and the query
 * at index 1, and the server's reply is only logged.
 */
package com.galretix.bear.xiao;

import android.os.AsyncTask;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.HttpUtils;

class ReportTask extends AsyncTask {
	final AdLoader loader;

	ReportTask(AdLoader ld) {
		loader = ld;
	}

	protected String sendReport(String... params) {
		String url = params[0];
		String data = params[1];

		DebugLog.logDebug(AdLoader.TAG, "show, " + url + "?" + data);
		String ret = HttpUtils.httpGet(url, data);
		DebugLog.logDebug(AdLoader.TAG, "show, ret = " + ret);
		return ret;
	}

	@Override
	protected Object doInBackground(Object[] data) {
		return sendReport((String[]) data);
	}
}
