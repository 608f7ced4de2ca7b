/*
 * Turns progress, finish and failure callbacks into Messages for the service handler. Each message
 * carries the entry as obj and its app id in arg2, so DownloadHandler can look the entry up again.
 * Cancellation is a flag that markCancelled sets and isCancelled exposes.
 */
package com.galretix.bear.xiao;

import android.os.Message;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.DownloadListener;

class DownloadCallback implements DownloadListener {
    DownloadEntry entry;
    int progress;
    final SsjjAdService service;
    boolean cancelled;

    DownloadCallback(SsjjAdService ssjjAdService, DownloadEntry downloadEntry) {
        this.service = ssjjAdService;
        this.cancelled = false;
        this.progress = 0;
        this.entry = downloadEntry;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void onFinished(String targetFile) {
        this.progress = 100;
        Message message = new Message();
        message.what = 4;
        message.obj = this.entry;
        message.arg2 = this.entry.app.id;
        // The thread reference is cleared before posting, so the handler sees a finished entry
        // with no thread.
        this.entry.thread = null;
        this.service.handler.sendMessage(message);
    }

    @Override
    public void onFailed(int errorCode) {
        Message message = new Message();
        // Code 9 leads the handler to cancel the thread and report progress -1; the errorCode
        // itself is not passed on.
        message.what = 9;
        message.obj = this.entry;
        message.arg2 = this.entry.app.id;
        this.service.handler.sendMessage(message);
    }

    @Override
    public void onProgress(int downloaded, int total) {
        // Only the downloaded amount goes into arg1. The total is not forwarded, so the handler
        // gets an absolute count rather than a share.
        this.progress = downloaded;
        Message message = new Message();
        message.what = 3;
        message.obj = this.entry;
        message.arg1 = downloaded;
        message.arg2 = this.entry.app.id;
        this.service.handler.sendMessage(message);
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    @Override
    public void onCancelled() {
        DebugLog.logDebug(SsjjAdService.TAG, "onCancel");
    }
}
