package com.galretix.bear.zijun.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runInBackground(Task task) {
        EXECUTOR.execute(task);
    }
}
