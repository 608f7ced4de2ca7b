package com.galretix.bear.zijun.request;

public interface TaskListener {

    /** result is NetworkTask.getState(). */
    void onResponse(NetworkTask task, int result);
}
