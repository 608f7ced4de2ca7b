/*
 * Posts one install statistic in the background and applies the reply on the main thread. When it
 * finishes, it frees its slot in the owner's task array so OffersApi.postStatSlot can start
 * another. On error 0 it records its stage on the offer and, if points changed, passes the change
 * to the manager's global points listener.
 */
package com.galretix.bear.xiao.offers;

import android.os.AsyncTask;

import com.galretix.bear.xiao.DownloadEntry;
import com.galretix.bear.xiao.cache.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class PostStatTask extends AsyncTask {
	final OfferInfo offer;
	final int slot;
	final DownloadEntry owner;
	final int stage;
	PostStatTask(OfferInfo offer, int slot, DownloadEntry owner, int stage) {
		this.offer = offer;
		this.slot = slot;
		this.owner = owner;
		this.stage = stage;
	}

	protected String postStat(String... params) {
		return OffersApi.requestStat(offer, slot);
	}

	protected void handleStatResult(String result) {
		// Cleared before parsing, so the slot frees even when the reply is null, non-zero or
		// invalid.
		owner.tasks[slot] = null;
		DebugLog.logDebug(OffersApi.LOG_TAG, "postStat, " + slot + ", ret = " + result);
		if (result != null && result.trim().length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				int error = json.getInt("error");
				if (error == 0) {
					offer.stage = stage;
					int offset = json.getInt("delta_points");
					int remain = json.getInt("remain_points");
					if (offset != 0 && SsjjOffersManager.getPointsChangeListener() != null) {
						SsjjOffersManager.getPointsChangeListener().onPointsChange(offset, remain);
					}
				}
			} catch (JSONException e) { e.printStackTrace(); }
		}
	}
	
	@Override
	protected Object doInBackground(Object... args0) {
		return postStat((String[]) args0);
	}
	@Override
	protected void onPostExecute(Object result) {
		handleStatResult((String) result);
	}
}
