/*
 * Callback for a download task's state changes and per-chunk progress.
 */
package com.galretix.bear.zijun.download;

public interface DownloadListener {

    void onStatusChanged(DownloadTask task, int state);

    void onProgress(DownloadTask task, long readBytes);

}
