/*
 * Sends the offer SDK's HTTP requests for point changes and install statistics, and turns
 * point-change replies into listener calls. initialize must run first: it creates the public
 * Downloads directory and fills the shared deviceInfo bundle, which each request copies as its
 * base parameters. Point changes run blocking, via changePointsSync or changePointsRemain, or on a
 * ChangePointsTask. Stat posts run on PostStatTask objects held in a DownloadEntry's task slots,
 * so each slot has at most one request in flight.
 */
package com.galretix.bear.xiao.offers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galretix.bear.xiao.DownloadEntry;
import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.HttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersApi {
	static final String LOG_TAG = OffersApi.class.getSimpleName();

	/**
	 * Starts empty and is replaced whole by collectDeviceInfo. Until initialize runs, requests
	 * carry no device fields, and the signature string contains "null" where the device ID would
	 * be.
	 */
	private static Bundle deviceInfo = new Bundle();

	/**
	 * Blocks on the network. Returns remain_points from the reply, or -1 when the reply is empty,
	 * has a non-zero error, or cannot be parsed.
	 */
	protected static int changePointsRemain(int offset) {
		String result = requestPointChange(null, offset);
		int retPoints = -1;
		if (result != null && result.trim().length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				int error = json.getInt("error");
				if (error == 0) {
					retPoints = json.getInt("remain_points");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retPoints;
	}

	public static String getDownloadDir() {
		return Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}

	/**
	 * Blocks until the HTTP GET returns; ChangePointsTask calls it from doInBackground. The reply
	 * is returned raw for parseChangeResult or changePointsRemain to interpret.
	 */
	protected static String requestPointChange(OfferInfo offer, int points) {
		String url = OfferUtils.base64Decode(OfferUtils.base64Decode("YUhSMGNEb3ZMM1Z1YVc5dWMza3VZMjl0TDNObGNuWnBZMlV2YzJWMFgzZGhiR3hmYzJOdmNtVXVjR2h3"));
		final String idKey = SsjjOffersManager.getIdKey();
		final String appKey = SsjjOffersManager.getAppKey();
		// Copies deviceInfo so the per-request keys below do not land in the shared bundle.
		Bundle postInfo = new Bundle(deviceInfo);
		// Prefixing with "" stores a null key as the text "null" rather than as null.
		postInfo.putString("idKey", "" + idKey);
		postInfo.putString("appKey", "" + appKey);
		postInfo.putString("delta_point", "" + points);
		// Seconds since the epoch. The same value is both signed and sent as "ts".
		long timestamp = System.currentTimeMillis() / 1000;
		// Signed string is idKey + appKey + did + ts, concatenated in that order; any change to
		// the order or to a value changes the sign.
		final String md5raw = idKey + appKey + postInfo.getString("did") + timestamp;
		String sign = OfferUtils.md5(md5raw);
		postInfo.putString("ts", "" + timestamp);
		postInfo.putString("sign", "" + sign);
		String query = HttpUtils.buildQuery(postInfo);
		DebugLog.logDebug(LOG_TAG, "post change point \n" + url + "?" + query);
		String result = HttpUtils.httpGet(url, query);
		DebugLog.logDebug(LOG_TAG, result + "");
		return result;
	}

	/**
	 * Returns at once, and the listener later runs on the main thread from onPostExecute. As
	 * AsyncTask requires, call this from the main thread.
	 */
	protected static void changePointsAsync(final int points,
			final OnPointsChangeListener listener) {
		ChangePointsTask task = new ChangePointsTask(points, listener);
		// A String array is passed because ChangePointsTask casts its arguments to String[].
		task.execute(new String[0]);
	}

	/**
	 * Call before any request and before SsjjOffersView.loadOffers, since they all read
	 * deviceInfo.
	 */
	public static void initialize(Context context) {
		File path = new File(getDownloadDir());
		if (!path.exists()) {
			path.mkdirs();
		}
		collectDeviceInfo(context);
	}

	public static void postFirstStat(DownloadEntry entry) {
		// Uses slot 1 and marks the offer as stage 4 when the server accepts it.
		postStatSlot(entry, 1, 4);
	}

	/**
	 * index selects both the tasks slot and, in requestStat, the URL, and point is the stage
	 * written to the offer on success. A slot that still holds a task only logs, so repeated calls
	 * do not stack requests. PostStatTask clears the slot when it finishes.
	 */
	private static void postStatSlot(DownloadEntry entry, int index, int point) {
		OfferInfo offer = entry.app;
		if (entry.tasks[index] == null) {
			entry.tasks[index] = new PostStatTask(offer, index, entry, point);
			entry.tasks[index].execute(new String[0]);
		} else {
			DebugLog.logDebug(LOG_TAG, "post not finish");
		}
	}

	protected static Bundle getDeviceInfo() {
		return deviceInfo;
	}

	protected static String requestStat(OfferInfo offer, int index) {
		String url = null;
		String result = null;
		// Only index 1 has a URL. Any other index returns null without a request, and PostStatTask
		// then just frees its slot.
		if (index == 1) {
			url = OfferUtils.base64Decode((OfferUtils.base64Decode("YUhSMGNEb3ZMMlJqY3k1MWJtbHZibk41TG1OdmJTOXpaWEoyYVdObEwzZGhiR3d2WkM1d2FIQT0=")));
		} else {
			url = null;
		}
		if (url == null) {
			return result;
		}
		Bundle params = new Bundle(deviceInfo);
		// The device ID is sent twice: under "device_id" here and as "did" copied from deviceInfo.
		params.putString("device_id", "" + params.getString("did"));
		params.putString("gid", "" + offer.gameId);
		params.putString("cid", "" + SsjjOffersManager.getIdKey());
		params.putString("appid", "" + SsjjOffersManager.getAppKey());
		String query = HttpUtils.buildQuery(params);
		DebugLog.logDebug(LOG_TAG, "post stat");
		DebugLog.logDebug(LOG_TAG, url + "?" + query);
		result = HttpUtils.httpGet(url, query);
		DebugLog.logDebug(LOG_TAG, result + "");
		return result;
	}

	/**
	 * Blocking form of changePointsAsync; the listener runs on the calling thread.
	 */
	protected static void changePointsSync(int points, OnPointsChangeListener listener) {
		String result = requestPointChange(null, points);
		parseChangeResult(result, listener);
	}

	private static void collectDeviceInfo(Context context) {
		Bundle deviceBundle = new Bundle();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// A null device ID is replaced by a fixed placeholder, so "did" is never null once
		// initialize has run.
		deviceBundle.putString("did", deviceId == null ? "0000000000000" : deviceId);
		deviceBundle.putString("nm", OfferUtils.getNetworkName(context));
		deviceBundle.putString("mno", OfferUtils.getOperatorName(context));
		deviceBundle.putString("device", Build.MODEL == null ? "" : Build.MODEL);
		// Width*height in pixels, e.g. "720*1280".
		deviceBundle.putString("screen", "" + dm.widthPixels + "*" + dm.heightPixels);
		deviceBundle.putString("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		// Replaces the shared bundle. Copies already taken by running requests keep the old
		// values.
		deviceInfo = deviceBundle;
	}

	public static void postSecondStat(DownloadEntry entry) {
		// Uses slot 2 and stage 5.
		postStatSlot(entry, 2, 5);
	}

	/**
	 * Error 0 calls onPointsChange(delta_points, remain_points), and any other error code goes to
	 * onFail unchanged. A null, blank or unparseable reply, or one missing a key, gives onFail(1).
	 * With a null listener, every outcome is silent.
	 */
	static void parseChangeResult(String result, OnPointsChangeListener listener) {
		if (result != null && result.trim().length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				int error = json.getInt("error");
				if (error == 0) {
					int offset = json.getInt("delta_points");
					int remain = json.getInt("remain_points");
					if (listener != null) {
						listener.onPointsChange(offset, remain);
					}
				} else {
					if (listener != null) {
						listener.onFail(error);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onFail(1);
				}
			}
		} else {
			if (listener != null) {
				listener.onFail(1);
			}
		}
	}
}
