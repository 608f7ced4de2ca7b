/*
 * Callbacks that HttpUtils.downloadFile uses to report progress, completion, failure and
 * cancellation, and to poll for a cancel request.
 */
package com.galretix.bear.xiao.cache;

public interface DownloadListener
{
    public void onFailed(int errorCode);

    public void onProgress(int downloaded, int total);

    public void onFinished(String targetFile);

    boolean isCancelled();

    public void onCancelled();
}
