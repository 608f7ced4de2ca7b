package com.galretix.bear.ziyan.download;

/** Told of each status a download passes: 1 connecting, 2 downloading, 3 stopped, 4 done, 5 failed. */
public interface DownloadCallback {

    void onStatusChanged(DownloadTask task, int status);
}
