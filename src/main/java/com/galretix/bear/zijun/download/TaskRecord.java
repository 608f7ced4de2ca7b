package com.galretix.bear.zijun.download;

class TaskRecord {

    public String filePath;
    public int mode;
    public String mimeType;
    public String md5;
    public int state;
    public String tag;
    public long downloadedBytes;
    public long totalBytes = -1;
    public String url;
    public int id;
    public long createdTime;
}
