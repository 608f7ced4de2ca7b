package com.galretix.bear.ziyan.download;

/** Tells a download's callback, on the main thread, of a status it passed. */
class StatusChangeRunnable implements Runnable {

    private final DownloadTask task;
    private final int status;

    StatusChangeRunnable(DownloadTask task, int status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onStatusChanged(task, status);
        }
    }
}
