package com.galretix.bear.xiao.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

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
	private static Dialog dialog = null;
	private static SsjjOffersView offersView = null;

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

	/**
	 * Shows the offers wall in a dialog; the listener hears when it closes.
	 */
	public static void showOffers(Context context, OnSsjjAdsListener listener) {
		hide();
		dismissListener = listener;
		if (offersView == null || offersView.getContext() != context) {
			offersView = new SsjjOffersView(context);
			offersView.setOnDismissListener(new HideOnDismissListener());
		}
		if (offersView.getParent() != null) {
			((ViewGroup) offersView.getParent()).removeView(offersView);
		}
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(offersView);
		dialog.setOnDismissListener(new ViewDismissListener(offersView));
		offersView.loadOffers(true, 0);
		dialog.show();
	}

	/** Closes the offers wall. */
	public static void hide() {
		if (dialog != null) {
			Dialog shown = dialog;
			dialog = null;
			shown.dismiss();
		}
	}

	public static void awardPoints(int points, OnAwardPointsListener listener) {
		OffersApi.changePointsAsync(points, new AwardPointsAdapter(listener));
	}

	public static void spendPoints(int points, OnSpendPointsListener listener) {
		OffersApi.changePointsAsync(-points, new SpendPointsAdapter(listener));
	}

	public static void queryPoints(OnQueryPointsListener listener) {
		OffersApi.changePointsAsync(0, new QueryPointsAdapter(listener));
	}
}
