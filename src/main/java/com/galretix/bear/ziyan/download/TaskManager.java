package com.galretix.bear.ziyan.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The downloads started in this process, found again by their address and file. */
public class TaskManager {

    private static TaskManager instance;
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

    public static TaskManager getInstance() {
        return instance;
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public DownloadTask findTask(DownloadTask task) {
        for (DownloadTask known : tasks) {
            if (known.equals(task)) {
                return known;
            }
        }
        return null;
    }

    void add(DownloadTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }
}
