/*
 * Builds the signed query for one ad request in the constructor, performs the GET in the
 * background and passes the response to parseAds on the main thread. The silent flag is carried
 * into parseAds as refresh, so a silent fetch only downloads images. The query carries both keys,
 * a millisecond timestamp, an MD5 sign over them, the ad size and whether vertical mode is set.
 */
package com.galretix.bear.xiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.HttpUtils;
import com.galretix.bear.xiao.cache.ImageCacheHelper;
import com.galretix.bear.xiao.cache.ScreenSize;

class FetchTask extends AsyncTask {
	final AdLoader loader;
	private String url = "";
	private String params = "";
	private boolean refresh = true;

	FetchTask(AdLoader owner, boolean silent) {
		loader = owner;
		url = owner.getUrl(owner.adType);
		refresh = silent;

		String idKey = SsjjAdsManager.getIdKey();
		String appkey = SsjjAdsManager.getAppkey();
		String adSize = SsjjAdsManager.getScreenSize().toString();
		if (owner.vertical) {
			ScreenSize verticalSize = new ScreenSize();
			verticalSize.width = SsjjAdsManager.getScreenSize().width;
			verticalSize.height = SsjjAdsManager.getScreenSize().height;

			// In vertical mode a landscape size is swapped to portrait, e.g. width 800 and
			// height 480 become 480 and 800; a size that is already portrait keeps the default
			// string.
			if (verticalSize.width > verticalSize.height) {
				int temp = verticalSize.width;
				verticalSize.width = verticalSize.height;
				verticalSize.height = temp;
				adSize = verticalSize.toString();
			}
		}
		String ts = String.valueOf(System.currentTimeMillis());
		// The sign is the MD5 of idKey, appkey, the timestamp and 123 joined together, lowercased
		// below.
		String sign = ImageCacheHelper.md5(new StringBuffer().append(idKey).append(appkey).append(ts).append(123).toString());
		Bundle data = new Bundle();
		data.putString("idkey", idKey);
		data.putString("appkey", appkey);
		data.putString("time", ts);
		data.putString("sign", sign.toLowerCase());
		data.putString("adsize", adSize);
		data.putString("version", "3.3.2.1");
		data.putString("notUseHorizonal", owner.vertical ? "1" : "0");
		params = HttpUtils.buildQuery(data);
	}

	protected String requestJson(String... ps) {
		DebugLog.logDebug(AdLoader.TAG, url);
		String json = HttpUtils.httpGet(url, params);
		DebugLog.logDebug(AdLoader.TAG, "json = " + json);
		return json;
	}

	protected void handleResponse(String result) {
		// Cleared first so that stopLoad won't cancel a finished task; an empty response is only
		// logged, and the listener is not told.
		loader.fetchTask = null;

		if (result == null || result.trim().length() <= 0 || result.equalsIgnoreCase("null")) {
			Log.e("ads", "获取数据失败");
			return;
		}
		loader.parseAds(result, refresh);
	}

	@Override
	protected Object doInBackground(Object[] arrayOfObject) {
		return requestJson((String[]) arrayOfObject);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		handleResponse((String) paramObject);
	}
}
