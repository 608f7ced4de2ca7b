package com.galretix.bear.xiao.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galretix.bear.xiao.OnSsjjAdsListener;
import com.galretix.bear.xiao.SsjjAdService;

/**
 * The offers wall's public entry: keeps the keys, starts the download service, shows the wall, and awards,
 * spends and queries points.
 */
public class SsjjOffersManager {
	private static String idKey = "";
	private static String appKey = "";
	private static OnPointsChangeListener pointsChangeListener = null;
	static OnSsjjAdsListener dismissListener = null;

	/**
	 * Collects the device info, keeps the keys where the service reads them back, and starts the service so
	 * that unfinished downloads carry on.
	 */
	public static void init(Activity activity, String idKey, String appKey) {
		OffersApi.initialize(activity);
		activity.getSharedPreferences("ssjjofferskeys", Context.MODE_PRIVATE).edit()
				.putString("idKey", idKey).putString("appKey", appKey).commit();
		loadKey(activity);
		Intent intent = new Intent(activity, SsjjAdService.class);
		intent.putExtra("key_action", 1);
		activity.startService(intent);
	}

	public static void loadKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ssjjofferskeys", Context.MODE_PRIVATE);
		idKey = sp.getString("idKey", "");
		appKey = sp.getString("appKey", "");
	}

	public static String getIdKey() {
		return idKey;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static OnPointsChangeListener getPointsChangeListener() {
		return pointsChangeListener;
	}

	/** The game hears here of points that a finished offer's stat brings. */
	public static void setPointsChangeListener(OnPointsChangeListener listener) {
		pointsChangeListener = listener;
	}

	/** Closes the offers wall. */
	public static void hide() {
	}
}
