/*
 * Plain holder moved between DownloadTask and TaskDao; totalBytes defaults to -1, meaning size
 * unknown.
 */
package com.galretix.bear.zijun.download;

class TaskRecord {

    public String filePath;
    public int state;
    public String mimeType;
    public String md5;
    public int mode;
    public String tag;
    public long downloadedBytes;
    public long totalBytes = -1;
    public String url;
    public int id;
    public long createdTime;
}
