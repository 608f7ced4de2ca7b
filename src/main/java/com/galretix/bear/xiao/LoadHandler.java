/*
 * Runs on the loader's handler thread and turns each finished item into a listener call. An item
 * whose image file exists commits the pending JSON and is reported loaded. A missing file counts
 * as a failure, and once failures reach the list size the listener is told that loading failed.
 */
package com.galretix.bear.xiao;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class LoadHandler extends Handler {
	final AdLoader loader;

	LoadHandler(AdLoader owner) {
		loader = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		AdItem item = (AdItem) msg.obj;
		if (item == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			boolean fileReady = new File(item.filePath).exists();
			if (fileReady) {
				// 图片已缓存: 保存待缓存的广告数据并回调
				if (loader.pendingJson != null && loader.pendingJson.trim().length() > 0) {
					loader.saveData(loader.context, loader.pendingJson);
					loader.pendingJson = null;
				}
				if (loader.listener != null) {
					loader.listener.onAdLoaded(item);
				}
			} else {
				loader.failCount++;
				if (loader.items != null && loader.failCount >= loader.items.size()) {
					if (loader.listener != null) {
						loader.listener.onLoadFailed();
					}
				}
			}
			break;
		}
	}
}
