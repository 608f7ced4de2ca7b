/*
 * Lets the download poll the owning thread's cancelled flag; progress and result events are
 * ignored, since LoadHandler later checks whether the file exists.
 */
package com.galretix.bear.xiao;

import com.galretix.bear.xiao.cache.DownloadListener;

class ImageDownloadCallback implements DownloadListener {
	final ImageDownloadThread thread;

	ImageDownloadCallback(ImageDownloadThread owner) {
		thread = owner;
	}

	@Override
	public void onFailed(int reason) {

	}

	@Override
	public void onProgress(int downloaded, int total) {

	}

	@Override
	public void onFinished(String tempPath) {

	}

	@Override
	public boolean isCancelled() {
		return thread.cancelled;
	}

	@Override
	public void onCancelled() {

	}
}
