/*
 * Keeps the one registry of download tasks for the process. The registry is mirrored in a SQLite
 * table through TaskDao, and tasks run through a TaskDispatcher. On first construction it reloads
 * saved rows and drops finished, expired, blank-URL or duplicate ones. It moves interrupted ones
 * to state 5, the state DownloadTask sets on errors, so nothing restarts on its own. DownloadTask
 * calls back into it: addTask and updateTask queue the task's connection, saveTask writes its
 * current fields, and removeTask or removeAndDelete drop the row and cancel the connection.
 * getInstance(Context) must run before any task is built, because task constructors read the
 * instance and its context.
 */
package com.galretix.bear.zijun.download;

import android.content.Context;

import com.galretix.bear.zijun.util.StringResources;
import com.galretix.bear.zijun.request.TaskDispatcher;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

    private static DownloadManager instance;
    private TaskDispatcher dispatcher;
    private boolean paused;
    private List tasks;
    Context context;
    private TaskDao dao;

    private DownloadManager(Context context) {
        // Assigned before the restore loop because each DownloadTask built below reads
        // DownloadManager.getInstance() as its manager. Assigning it only after the constructor
        // returned would leave those restored tasks with a null manager.
        DownloadManager.instance = this;
        this.context = context;
        this.dispatcher = new TaskDispatcher();
        this.tasks = new CopyOnWriteArrayList();
        this.dao = new TaskDao(context);
        List records = dao.queryAll();
        for (int i = 0; i < records.size(); i++) {
            DownloadTask existingTask = new DownloadTask(context, (TaskRecord) records.get(i));
            int state = existingTask.getState();
            // Rows in state 4, or whose non-null URL is blank after trimming, go to the else
            // branch and are deleted; a null URL passes this test.
            if (state != 4 && (existingTask.getUrl() == null || !"".equals(existingTask.getUrl().trim()))) {
                // tasks older than 30 days are dropped
                boolean isExpired = System.currentTimeMillis() - existingTask.getCreatedTime() > 2592000000L;
                if (isExpired) {
                    removeAndDelete(existingTask);
                } else {
                    // Restored tasks are never dispatched here, so states 1 to 3 become 5; a
                    // state-0 task keeps its state only while its partially written file beside
                    // the target still exists, otherwise it also becomes 5.
                    switch (state) {
                        case 0:
                            if (new File(existingTask.getTargetFile().getAbsoluteFile() + StringResources.getString(67)).exists()) {
                                break;
                            }
                            existingTask.setState(5);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            existingTask.setState(5);
                            break;
                    }
                    // Tasks are equal by URL plus target file, so a second saved row for the same
                    // pair is removed instead of tracked twice.
                    if (!isTracked(existingTask)) {
                        this.tasks.add(existingTask);
                    } else {
                        removeAndDelete(existingTask);
                    }
                }
            } else {
                removeAndDelete(existingTask);
            }
        }
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized static DownloadManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // Activity.
            context = context.getApplicationContext();
            instance = new DownloadManager(context);
        }

        return instance;
    }

    /**
     * Copies the task's fields into a new TaskRecord for TaskDao; a null target file is stored as
     * an empty path.
     */
    private TaskRecord toRecord(DownloadTask task) {
        TaskRecord info = new TaskRecord();
        info.id = task.getId();
        info.url = task.getUrl();
        info.filePath = (task.getTargetFile() == null ? "" : task.getTargetFile().toString());
        info.state = task.getState();
        info.totalBytes = task.getTotalBytes();
        info.downloadedBytes = task.getDownloadedBytes();
        info.mimeType = task.getMd5();
        info.md5 = task.getMimeType();
        info.mode = task.getMode();
        info.tag = task.getTag();
        info.createdTime = task.getCreatedTime();
        return info;
    }

    public boolean isTracked(DownloadTask task) {
        return this.tasks.contains(task);
    }

    public DownloadTask findTask(DownloadTask task) {
        // Returns the tracked object equal to the argument, which may be a different instance from
        // the one passed; DownloadTask.resume relies on telling these two cases apart.
        synchronized (this.tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask existingTask = (DownloadTask) tasks.get(i);
                if (existingTask.equals(task)) {
                    return existingTask;
                }
            }
            return null;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns the live list, not a copy; as a CopyOnWriteArrayList, iterating it sees a snapshot.
     */
    public List getTasks() {
        return this.tasks;
    }

    void addTask(DownloadTask task) {
        // The lock makes the contains check and the add one step, so two concurrent adds of equal
        // tasks cannot both be inserted and dispatched.
        synchronized (this.tasks) {
            if (!this.tasks.contains(task)) {
                this.tasks.add(task);
                this.dao.insert(toRecord(task));
                this.dispatcher.dispatch(task.getConnection());
            } else {
                // An equal task is already tracked, so this one is only set to state 0 and is
                // neither stored nor dispatched.
                task.setState(0);
            }
        }
    }

    public void removeTask(DownloadTask task) {
        synchronized (this.tasks) {
            // The row is deleted and the connection cancelled only if the task was actually in the
            // list; removeAndDelete below does both unconditionally.
            if (this.tasks.remove(task)) {
                this.dao.delete(toRecord(task));
                task.getConnection().cancel();
            }
        }
    }

    public void removeAndDelete(DownloadTask task) {
        synchronized (this.tasks) {
            this.tasks.remove(task);
            this.dao.delete(toRecord(task));
            task.getConnection().cancel();
        }
    }

    void updateTask(DownloadTask task) {
        synchronized (this.tasks) {
            if (this.tasks.contains(task)) {
                // The connection is reset before being dispatched again so a task that already ran
                // can be resent; untracked tasks are ignored.
                task.getConnection().reset();
                this.dispatcher.dispatch(task.getConnection());
            }
        }
    }

    public void saveTask(DownloadTask task) {
        synchronized (this.tasks) {
            // Only tracked tasks are written, so setState on a removed or never-added task changes
            // nothing in the database.
            if (this.tasks.contains(task)) {
                this.dao.update(toRecord(task));
            }
        }
    }
}
