/*
 * Runs one download of a URL into a target file and acts as the TaskListener of its own
 * NetworkTask connection. Bytes go into a side file next to the target, which is renamed onto the
 * target when the stream ends. Mode 1 resumes: the side file's length goes into a request header
 * and new data is appended to that file; other modes start from zero. Every state change goes
 * through setState, which persists through the manager and notifies listeners. States used: 0 new
 * or paused, 1 queued, 2 streaming, 4 finished, 5 error; retry also accepts 3.
 */
package com.galretix.bear.zijun.download;

import android.content.Context;

import com.galretix.bear.zijun.util.StringResources;
import com.galretix.bear.zijun.request.HttpTask;
import com.galretix.bear.zijun.request.NetworkTask;
import com.galretix.bear.zijun.request.TaskListener;
import com.galretix.bear.zijun.request.UrlRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask implements TaskListener {

    private long downloadedBytes;
    private String url;
    private File targetFile;
    private int state;
    private String mimeType;
    private String md5;
    private int mode;
    private List listeners;
    private long totalBytes;
    private int maxRetries;
    private NetworkTask connection;
    private BufferedInputStream inputStream;
    private DownloadManager manager;
    private int id;
    private long createdTime;
    private String tag;

    /**
     * Rebuilds a saved task from a TaskRecord without calling setupConnection, so the new
     * connection gets no listener and no resume header until restart runs.
     */
    DownloadTask(Context context, TaskRecord info) {
        this.listeners = new CopyOnWriteArrayList();
        this.maxRetries = 3;
        UrlRequest request = new UrlRequest(info.url);
        this.id = info.id;
        this.connection = new HttpTask(context, request);
        this.manager = DownloadManager.getInstance();
        this.url = info.url;
        this.targetFile = new File(info.filePath);
        this.downloadedBytes = info.downloadedBytes;
        this.totalBytes = info.totalBytes;
        this.state = info.state;
        this.mimeType = info.mimeType;
        this.md5 = info.md5;
        this.mode = info.mode;
        this.tag = info.tag;
        this.createdTime = info.createdTime;
    }

    /**
     * Needs DownloadManager.getInstance(Context) to have run first, since it reads the instance's
     * context; totalBytes starts at -1, meaning the size is not yet known.
     */
    public DownloadTask(String url, File targetFile, int mode) {
        this.listeners = new CopyOnWriteArrayList();
        this.maxRetries = 3;
        this.targetFile = targetFile;
        this.url = url;
        UrlRequest request = new UrlRequest(url);
        this.connection = new HttpTask(DownloadManager.getInstance().context, request);
        this.totalBytes = -1L;
        this.state = 0;
        this.mode = mode;
        this.createdTime = System.currentTimeMillis();
        setupConnection();
    }

    /**
     * Length of the side file (target path plus a resource suffix), or 0 when it is missing or not
     * a regular file; in mode 1 this is the offset a download continues from.
     */
    private long getLocalLength() {
        File file = new File(this.targetFile.getAbsoluteFile() + StringResources.getString(67));
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * The exception itself is not used; every write or response failure ends in state 5.
     */
    private void onWriteError(Exception e) {
        setState(5);
    }

    private void setupConnection() {
        // With no target or URL the connection gets no listener, so its responses never reach this
        // task.
        if ((this.targetFile == null) || (this.url == null)) {
            return;
        }
        this.connection.setListener(this);
        if (this.mode == 1) {
            long length = getLocalLength();
            // downloadedBytes starts at the side file's length; with 1000 bytes on disk the header
            // value is the resource prefix, then 1000, then a dash.
            this.downloadedBytes = ((int) length);
            String range = StringResources.getString(69) + length + "-";
            this.connection.getRequest().putHeader(StringResources.getString(70), range);
        } else {
            this.downloadedBytes = 0L;
            this.connection.getRequest().putHeader(StringResources.getString(70), StringResources.getString(71));
        }
        this.manager = DownloadManager.getInstance();
    }

    /**
     * Copies the response body into the side file while the state stays 2, then renames the file
     * over the target and sets state 4 once end of stream is reached. A pause (state 0) ends the
     * loop early and leaves the side file for a later mode-1 resume.
     */
    private void writeStream(InputStream entity) {
        RandomAccessFile raf = null;
        try {
            File tempFile = new File(this.targetFile.getAbsolutePath() + StringResources.getString(67));
            File dir = tempFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            raf = new RandomAccessFile(tempFile, StringResources.getString(89));
            // In mode 1 a resource-named response header must hold the expected value, otherwise
            // mode drops to 0 and the task fails. If a second header is present, its first number
            // must equal the side file's length before the writer seeks to the file's end.
            if (this.mode == 1) {
                Map headers = this.connection.getResponseHeaders();
                String headerValue = (String) headers.get(StringResources.getString(73));
                if (!StringResources.getString(72).equalsIgnoreCase(headerValue)) {
                    this.mode = 0;
                    onWriteError(null);
                    throw new RuntimeException(StringResources.getString(77));
                }
                String range = (String) headers.get(StringResources.getString(74));
                if (range != null) {
                    // Drops the first six characters, splits the rest on a resource separator and
                    // parses the first piece as an int.
                    String[] ranges = range.substring(6).split(StringResources.getString(75));
                    int len = Integer.valueOf(ranges[0]).intValue();
                    if (len != raf.length()) {
                        throw new RuntimeException(StringResources.getString(76));
                    }
                    raf.seek(raf.length());
                }
            }
            byte[] buffer = new byte[4096];
            int readBytes = 0;
            // The loop condition is checked again before each 4096-byte read, so a state change
            // from another thread stops the copy after the current chunk.
            while (this.state == 2) {
                readBytes = entity.read(buffer);
                if (readBytes == -1) {
                    break;
                }
                raf.write(buffer, 0, readBytes);
                this.downloadedBytes += readBytes;
                for (int i = 0; i < this.listeners.size(); i++) {
                    DownloadListener listener = (DownloadListener) this.listeners.get(i);
                    // Listeners get this chunk's size, not the running total, which is kept in
                    // downloadedBytes.
                    listener.onProgress(this, readBytes);
                }
            }
            // Only a real end of stream completes the task; leaving the loop because the state
            // changed keeps the side file unrenamed.
            if (readBytes == -1) {
                tempFile.renameTo(this.targetFile);
                setState(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onWriteError(e);
            setState(5);
        } finally {
            try {
                if (entity != null) {
                    entity.close();
                    if (raf != null) {
                        raf.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is cancelled whatever the outcome.
            this.connection.cancel();
        }
    }

    /**
     * Replaces the connection with a fresh one for the same URL, sets headers and registers this
     * task as listener, moves to state 1, then asks the manager to dispatch it. The manager
     * dispatches only if it still tracks this task.
     */
    private void restart() {
        this.connection = new HttpTask(DownloadManager.getInstance().context, new UrlRequest(this.url));
        updateHeaders();
        // Must run before setState and dispatch, because it is what registers this task as the new
        // connection's listener.
        setupConnection();
        setState(1);
        this.manager.updateTask(this);
    }

    /**
     * Adds fixed request headers from string resources, plus the same mode-dependent header and
     * downloadedBytes reset that setupConnection writes.
     */
    private void updateHeaders() {
        if (this.connection != null) {
            this.connection.getRequest().putHeader(StringResources.getString(79), StringResources.getString(80));
            this.connection.getRequest().putHeader(StringResources.getString(81), StringResources.getString(82));
            this.connection.getRequest().putHeader(StringResources.getString(83), StringResources.getString(84));
            if (this.mode == 1) {
                long length = getLocalLength();
                this.downloadedBytes = ((int) length);
                String range = StringResources.getString(69) + length + "-";
                this.connection.getRequest().putHeader(StringResources.getString(70), range);
            } else {
                this.connection.getRequest().putHeader(StringResources.getString(70), StringResources.getString(71));
                this.downloadedBytes = 0L;
            }
            this.connection.getRequest().putHeader(StringResources.getString(85), StringResources.getString(86));
            this.connection.getRequest().putHeader(StringResources.getString(87), StringResources.getString(88));
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addListener(DownloadListener listener) {
        // Null and duplicate listeners are ignored.
        if ((listener != null) && (!this.listeners.contains(listener))) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onResponse(NetworkTask client, int result) {
        switch (state) {
            case 1:
            case 2:
                switch (result) {
                    case NetworkTask.CANCELLED:
                        return;
                    // Falls through, so a network error is handled like a generic error and ends
                    // in state 5.
                    case NetworkTask.NETWORK_ERROR:

                    case NetworkTask.ERROR:
                        onWriteError(client.getException());
                        break;
                    case HttpURLConnection.HTTP_OK:
                        // The state must be 2 before writeStream, since its copy loop runs only
                        // while the state is 2.
                        setState(2);
                        InputStream is = client.getStream();
                        // Buffered with 4096 bytes, the same size as the copy chunks.
                        this.inputStream = new BufferedInputStream(is, 4096);
                        // Resetting to -1 makes getTotalBytes reread the size from this response's
                        // headers instead of keeping a saved value.
                        this.totalBytes = -1;
                        this.totalBytes = getTotalBytes();
                        writeStream(this.inputStream);
                        break;
                    default:
                        // Any other status cancels the connection and leaves the state unchanged.
                        client.cancel();
                }
                break;
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Acts only on a real transition, so repeating the same state neither saves nor notifies.
     * Reaching state 4 while the manager reports paused calls pause(), which sets state 0 and
     * untracks the task. Otherwise the new state is saved through the manager.
     */
    void setState(int state) {
        if (state != this.state) {
            this.state = state;
            if ((state == 4) && (this.manager.isPaused())) {
                pause();
            } else {
                this.manager.saveTask(this);
            }
            for (int i = 0; i < this.listeners.size(); i++) {
                DownloadListener listener = (DownloadListener) this.listeners.get(i);
                listener.onStatusChanged(this, state);
            }
        }
    }

    public NetworkTask getConnection() {
        return this.connection;
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof DownloadTask)) {
            DownloadTask task = (DownloadTask) o;
            String ownUrl = getUrl();
            if ((ownUrl != null) && (this.targetFile != null) && (ownUrl.equals(task.getUrl())) && (this.targetFile.equals(task.getTargetFile()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * An existing target file counts as finished. Otherwise only state 0 acts: with no equal
     * tracked task this one is added, the tracked instance itself restarts, and a different equal
     * instance replaces the tracked one when that one is in state 0, 4 or 5. A tracked equal task
     * in state 1 or 2 leaves things unchanged.
     */
    public void resume() {
        if (targetExists()) {
            setState(4);
            return;
        }
        switch (state) {
            case 0:
                DownloadTask existingTask = manager.findTask(this);
                if (existingTask == null) {
                    this.downloadedBytes = 0;
                    setState(1);
                    this.manager.addTask(this);
                } else if (existingTask == this) {
                    restart();
                } else if ((!manager.isTracked(this) || existingTask.state == 0 || existingTask.state == 4 || existingTask.state == 5) && targetFile != null) {
                    setState(1);
                    this.manager.removeAndDelete(existingTask);
                    this.manager.addTask(this);
                }
                break;
        }
    }

    /**
     * Only states 3 and 5 restart; any other state is ignored.
     */
    public void retry() {
        switch (this.state) {
            case 3:

            case 5:
                restart();
        }
    }

    /**
     * State 0 stops writeStream's loop after its current chunk; removeTask then deletes the row
     * and cancels the connection, while the side file stays for a later resume.
     */
    public void pause() {
        setState(0);
        this.manager.removeTask(this);
    }

    public int getState() {
        return state;
    }

    /**
     * Reads the size lazily while it is unknown (-1) and the connection reports HTTP 200. It takes
     * the text after the last slash of a resource-named header; a value ending in /5000 gives
     * 5000. Integer.valueOf does the parse, so the size must fit in an int.
     */
    public long getTotalBytes() {
        if (this.connection == null) {
            return this.totalBytes;
        }
        if ((totalBytes == -1) && (this.connection.getState() == HttpURLConnection.HTTP_OK)) {
            Map headers = this.connection.getResponseHeaders();
            if (headers != null) {
                String range = (String) headers.get(StringResources.getString(74));
                if (range != null) {
                    int index = range.lastIndexOf("/");
                    range = range.substring(index + 1).trim();
                    this.totalBytes = Integer.valueOf(range).intValue();
                }
            }
        }
        return this.totalBytes;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    /**
     * Lazily fills mimeType from a resource-named response header once the connection reports HTTP
     * 200, then keeps it for later calls.
     */
    public String getMd5() {
        if ((mimeType == null) && (this.connection.getState() == HttpURLConnection.HTTP_OK)) {
            Map headers = this.connection.getResponseHeaders();
            if (headers != null) {
                this.mimeType = ((String) headers.get(StringResources.getString(78)));
            }
        }
        return this.mimeType;
    }

    public String getMimeType() {
        return this.md5;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * False when no target file is set.
     */
    public boolean targetExists() {
        return this.targetFile != null ? this.targetFile.exists() : false;
    }
}
