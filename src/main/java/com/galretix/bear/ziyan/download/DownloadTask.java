package com.galretix.bear.ziyan.download;

import android.os.Handler;
import android.os.Looper;

import com.galretix.bear.ziyan.ad.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file downloaded over HTTP on a thread of its own into FILE.tmp, renamed to the file when complete. Its
 * status: 0 new, 1 connecting, 2 downloading, 3 stopped, 4 done, 5 failed; the callback hears each change on the
 * main thread. The options are the ad the file is for.
 */
public class DownloadTask implements Runnable {

    private final String url;
    private final File file;
    private AdInfo options;
    DownloadCallback callback;
    private volatile int status;
    private volatile int progress;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(String url, File file, AdInfo options) {
        this.url = url;
        this.file = file;
        this.options = options;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdInfo getOptions() {
        return options;
    }

    public void setOptions(AdInfo options) {
        this.options = options;
    }

    public File getFile() {
        return file;
    }

    /** Percent downloaded, or -1 while the size is unknown. */
    public int getProgress() {
        return progress;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        TaskManager.getInstance().add(this);
        resume();
    }

    /** A finished task reports done again; a running one goes on; any other downloads from the start. */
    public void resume() {
        if (status == 4) {
            change(4);
        } else if (status != 1 && status != 2) {
            change(1);
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            file.getParentFile().mkdirs();
            progress = total > 0 ? 0 : -1;
            change(2);
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0 && done * 100 / total >= progress + 10) {
                            progress = (int) (done * 100 / total);
                            change(2);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
            progress = 100;
            change(4);
        } catch (IOException e) {
            part.delete();
            change(5);
        }
    }

    private void change(int newStatus) {
        status = newStatus;
        handler.post(new StatusChangeRunnable(this, newStatus));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && url.equals(((DownloadTask) o).url) && file.equals(((DownloadTask) o).file);
    }

    @Override
    public int hashCode() {
        return url.hashCode() * 31 + file.hashCode();
    }
}
