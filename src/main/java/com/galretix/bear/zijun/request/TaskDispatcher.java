package com.galretix.bear.zijun.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs network tasks in the background, a few at a time. */
public class TaskDispatcher {

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void dispatch(NetworkTask task) {
        executor.execute(task);
    }
}
