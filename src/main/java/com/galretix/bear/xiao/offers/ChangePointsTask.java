/*
 * Runs one points-change request off the main thread. doInBackground sends the fixed delta through
 * OffersApi, and onPostExecute passes the raw reply to OffersApi.parseChangeResult, which calls
 * the listener.
 */
package com.galretix.bear.xiao.offers;

import android.os.AsyncTask;

final class ChangePointsTask extends AsyncTask {
	final int delta;
	final OnPointsChangeListener listener;
	ChangePointsTask(int delta, OnPointsChangeListener listener) {
		this.delta = delta;
		this.listener = listener;
	}

	protected String doChangePoints(String... params) {
		return OffersApi.requestPointChange(null, delta);
	}

	protected void deliverResult(String result) {
		OffersApi.parseChangeResult(result, listener);
	}
	
	@Override
	protected Object doInBackground(Object... args0) {
		// The cast needs the execute arguments to be a String array, as changePointsAsync passes;
		// a call to execute() with no arguments would fail here.
		return doChangePoints((String[]) args0);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
}
