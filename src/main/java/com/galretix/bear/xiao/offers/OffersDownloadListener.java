package com.galretix.bear.xiao.offers;

import android.content.Context;

import com.galretix.bear.xiao.AdDownloadListener;

/**
 * A download that the wall's page starts reaches SsjjAdService as one from an ad's landing page does.
 */
class OffersDownloadListener extends AdDownloadListener {
	final SsjjOffersView owner;

	OffersDownloadListener(SsjjOffersView owner) {
		this.owner = owner;
	}

	@Override
	protected Context context() {
		return owner.context;
	}
}
