/*
 * Downloads one ad image to its cache path on a pool thread. Unless silent, it then hands the item
 * back to the loader through notifyLoaded, whatever the download's outcome.
 */
package com.galretix.bear.xiao;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.DownloadListener;
import com.galretix.bear.xiao.cache.HttpUtils;
import com.galretix.bear.xiao.cache.ImageCacheHelper;

class ImageDownloadThread extends Thread {
	final AdLoader loader;
	AdItem item;
	boolean silent = false;
	boolean cancelled = false;
	DownloadListener callback = new ImageDownloadCallback(this);

	ImageDownloadThread(AdLoader owner, AdItem item, boolean silent) {
		loader = owner;
		this.item = item;
		this.silent = silent;
	}

	@Override
	public void interrupt() {
		// The flag is set before interrupting so that the download callback can report
		// cancellation through isCancelled.
		cancelled = true;
		super.interrupt();
	}

	@Override
	public void run() {
		if (!ImageCacheHelper.isBlank(item.filePath)) {
			DebugLog.logDebug(AdLoader.TAG, "start " + item.ad.imageUrl);
			boolean isOk = HttpUtils.downloadFile(item.ad.imageUrl, item.filePath, callback);
			DebugLog.logDebug(AdLoader.TAG, "end " + isOk + ", " + item.filePath);
		}
		if (!silent) {
			loader.notifyLoaded(item);
		}
	}
}
