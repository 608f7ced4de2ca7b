/*
 * Worker thread that downloads the entry's app URL to its file path through HttpUtils, reporting
 * to its own DownloadCallback. cancel both sets the callback's cancelled flag and interrupts the
 * thread.
 */
package com.galretix.bear.xiao;

import com.galretix.bear.xiao.cache.HttpUtils;

class DownloadThread extends Thread {
    DownloadCallback callback;
    final SsjjAdService service;

    DownloadThread(SsjjAdService ssjjAdService, DownloadEntry downloadEntry) {
        this.service = ssjjAdService;
        this.callback = new DownloadCallback(ssjjAdService, downloadEntry);
    }

    public void cancel() {
        if (this.callback != null) {
            this.callback.markCancelled();
        }
        interrupt();
    }

    @Override
    public void run() {
        HttpUtils.downloadFile(this.callback.entry.app.url, this.callback.entry.app.filePath, this.callback);
    }
}
