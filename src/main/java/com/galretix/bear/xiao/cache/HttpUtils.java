/*
 * Wraps HttpURLConnection for three jobs: converting query strings to and from a Bundle, fetching
 * a text body with GET, and saving a remote file to disk with resume support. Both network methods
 * loop for up to 40 attempts and retry only when an exception is thrown. Each attempt opens its
 * own connection. downloadFile writes into a ".tmp" file beside the target and resumes from that
 * file's length with a Range request. It renames the file when the stream ends and reports through
 * an optional DownloadListener. Both methods block the calling thread, including while they sleep
 * between retries.
 */
package com.galretix.bear.xiao.cache;

import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpUtils
{
    private static final String logTag = HttpUtils.class.getSimpleName();

    /**
     * Gives the wait in milliseconds before a download retry. Failures 1 to 4 wait 3000 ms each.
     * After that the wait grows linearly: failure 5 waits 15000 ms and failure 39 waits 117000 ms.
     */
    private static int retryDelay(int retryCount)
    {
        if (retryCount < 5)
        {
            return 3000;
        }
        else
        {
            return 3000 * retryCount;
        }
    }

    public static Bundle parseQuery(String queryStr)
    {
        Bundle args = new Bundle();
        if (queryStr != null)
        {
            if (queryStr.indexOf("?") >= 0)
            {
                queryStr = queryStr.substring(queryStr.indexOf("?") + 1);
            }
            String[] itemList = queryStr.split("&");
            for (String itemStr : itemList)
            {
                String[] pair = itemStr.split("=");
                // Skips an item without "=", and keeps the pairs after it. Anything after a second
                // "=" is dropped.
                if (pair.length < 2)
                {
                    continue;
                }
                args.putString(URLDecoder.decode(pair[0]), URLDecoder.decode(pair[1]));
            }
        }
        return args;
    }

    /**
     * 从Bundle生成查询字符串
     *
     * @param parms 参数
     * @return 查询字符串
     */
    public static String buildQuery(Bundle parms)
    {
        // A null Bundle gives an empty string, and so does an empty Bundle, because the loop never
        // runs.
        if (parms == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        boolean first = true;

        // Pairs come out in the Bundle's key iteration order, with "&" only between pairs.
        for (String key : parms.keySet())
        {
            if (first)
            {
                first = false;
            }
            else
            {
                sb.append("&");
            }
            // A key whose string value is null is written with the literal text "null" as its
            // value, because of the string concatenation.
            sb.append(URLEncoder.encode("" + key) + "=" + URLEncoder.encode("" + parms.getString(key)));
        }
        return sb.toString();
    }

    /**
     * Uses a 5 s connect timeout and a 3 s read timeout.
     */
    public static String httpGet(String url, String queryString)
    {
        return httpGetWithRetry(url, queryString, 5000, 3000);
    }

    /**
     * Returns the body text, or null if the server answered with a status of 400 or higher or if
     * all 40 attempts threw.
     */
    public static String httpGetWithRetry(String url, String queryString, int connectTimeout, int readTimeout)
    {
        URL address;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String resp = null;
        int count = 0;
        int MAX_TRIES = 40;
        // 出现异常时重试
        do
        {
            try
            {
                // The "?" is always added, even when queryString is empty or null; null adds nothing.
                String fullUrl = url + "?" + (queryString == null ? "" : queryString);
                // Only spaces are escaped here. Any other character in url or queryString must
                // already be encoded by the caller.
                fullUrl = fullUrl.replaceAll(" ", "%20");
                address = new URL(fullUrl);
                connection = (HttpURLConnection)address.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // A status of 400 or higher is not retried. The loop breaks below and resp stays
                // null.
                if (connection.getResponseCode() < 400)
                {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder(8192);
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        // readLine strips line endings, so a multi-line body comes back joined
                        // with no separators.
                        sb.append(line);
                    }
                    resp = sb.toString();
                }
                // Success and HTTP error both leave the loop here. The finally block still
                // disconnects and closes the reader.
                break;
            }
            catch (Exception e)
            {
                Log.w(logTag, "" + e.getMessage());
                // Cleans up inside the catch block and nulls the references, so the finally block
                // does not repeat the work for this attempt.
                if (connection != null)
                {
                    connection.disconnect();
                    connection = null;
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                        reader = null;
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                ++count;
                if (count < MAX_TRIES)
                {
                    try
                    {
                        // Waits only 3 ms between GET attempts. This does not use retryDelay.
                        Thread.sleep(3);
                    }
                    catch (InterruptedException e2)
                    {
                        // An interrupt during the wait ends all retries, and the method returns
                        // whatever resp holds.
                        break;
                    }
                }
                if (count >= MAX_TRIES)
                {
                    break;
                }
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e3)
                    {
                    }
                }
            }
        }
        while (count < MAX_TRIES);
        return resp;
    }

    /**
     * 下载单个文件，支持断点续传，出错时重试
     *
     * @param fileUrl 文件URL
     * @param localFilePath 本地保存路径
     * @param listener 下载监听
     * @return 本次是否下载完成
     */
    public static boolean downloadFile(String fileUrl, String localFilePath, DownloadListener listener)
    {
        // Each pass of the loop below is one attempt. Every successful path leaves with break, and
        // exceptions advance count toward MAX_TRIES.
        RandomAccessFile raf = null;
        InputStream is = null;
        long start = 0;
        boolean isOK = false;
        boolean isCancelled = false;
        int count = 0;
        int MAX_TRIES = 40;
        do
        {
            try
            {
                DebugLog.logDebug(logTag, fileUrl + "");

                File file = new File(localFilePath);
                // The download is skipped when the target already exists. onFinished is still
                // called, but the method returns false because isOK is set only after a stream is
                // read to its end.
                if (file.exists())
                {
                    if (listener != null)
                    {
                        listener.onFinished(localFilePath);
                    }
                    break;
                }

                // The partial data lives under the target name plus ".tmp". It is not deleted on
                // failure or cancel, so a later call resumes from its length.
                String tempFileName = localFilePath + ".tmp";
                File tempFile = new File(tempFileName);
                URL address = new URL(fileUrl);

                HttpURLConnection connection = (HttpURLConnection)address.openConnection();
                // 先用一个连接获取文件总大小，再打开新连接用于下载
                int contentLength = connection.getContentLength();
                // The first connection is used only to learn the size, which is -1 when the server
                // does not send a length. The second connection carries the Range request.
                connection.disconnect();
                connection = (HttpURLConnection)address.openConnection();

                // Starting at -1 guarantees the first read reports progress, even when it is 0%.
                int lastDownloaded = -1;
                int downloaded = -1;

                DebugLog.logDebug(logTag, "size: " + contentLength);
                // 实现指针的定位，分段下载
                raf = new RandomAccessFile(tempFile, "rw");

                // The bytes already in the temp file are the resume offset.
                start = raf.length();

                // The temp file is already complete, so it is renamed without any network read.
                if (start == contentLength)
                {
                    tempFile.renameTo(new File(localFilePath));
                    if (listener != null)
                    {
                        listener.onFinished(localFilePath);
                    }
                    break;
                }

                // A temp file longer than the remote size cannot be a prefix of it, so the
                // download starts over from byte 0.
                if (start > contentLength)
                {
                    File fileTmp = new File(tempFileName);
                    if (fileTmp.exists())
                    {
                        // The file is still open in raf, so it is emptied through raf rather than
                        // deleted under it.
                        raf.setLength(0);
                    }
                    start = 0;
                }
                DebugLog.logDebug(logTag, "start pos: "+ start);
                raf.seek(start);
                connection.setConnectTimeout(5000);
                connection.setRequestProperty("Referer", address.toString());
                // For example, a resume after 4096 of 16384 bytes asks for "bytes=4096-16384".
                connection.setRequestProperty("RANGE", "bytes=" + start + "-" + contentLength);
                is = connection.getInputStream();
                // A server that ignores the range answers with the whole file, which then replaces
                // the temp file's bytes.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                {
                    start = 0;
                    raf.setLength(0);
                }
                // The file is copied in 8 KB chunks. Progress and cancellation are checked once
                // per chunk.
                byte[] buf = new byte[8 * 1024];
                int len = 0;
                while (true)
                {
                    len = is.read(buf);
                    start += len;
                    // Progress is a whole percentage of contentLength. For example, 8192 of 16384
                    // bytes gives 50.
                    downloaded = (int)(start / (float)contentLength * 100);
                    // The listener hears only when the integer percentage changes, not on every
                    // chunk.
                    if (lastDownloaded != downloaded && listener != null)
                    {
                        listener.onProgress(downloaded, contentLength);
                        lastDownloaded = downloaded;
                    }

                    // End of stream: the temp file becomes the target file, with or without a
                    // listener.
                    if (len <= 0)
                    {
                        tempFile.renameTo(new File(localFilePath));

                        isOK = true;
                        if (listener != null)
                        {
                            listener.onFinished(localFilePath);
                        }
                        break;
                    }

                    raf.write(buf, 0, len);
                    // Cancellation is polled after each chunk has been written, so the chunk just
                    // read is kept in the temp file.
                    isCancelled = listener != null && listener.isCancelled();

                    if (isCancelled)
                    {
                        break;
                    }
                }
                // Reached after end of stream or a cancel. Either way there is no retry.
                break;
            }
            catch (MalformedURLException e)
            {
                Log.w(logTag, "" + e.getMessage());

                // A bad URL goes through the same retry path as I/O errors, so it is attempted 40
                // times before onFailed.
                ++count;
                if (count < MAX_TRIES)
                {
                    try
                    {
                        Thread.sleep(retryDelay(count));
                    }
                    catch (InterruptedException e1)
                    {
                        // An interrupt during the back-off ends the download without calling
                        // onFailed.
                        break;
                    }
                }
                if (count >= MAX_TRIES)
                {
                    // onFailed always receives 0. The exception's detail goes only to the log.
                    if (listener != null)
                    {
                        listener.onFailed(0);
                    }
                    break;
                }
            }
            catch (IOException e)
            {
                Log.w(logTag, "" + e.getMessage());

                ++count;
                if (count < MAX_TRIES)
                {
                    try
                    {
                        Thread.sleep(retryDelay(count));
                    }
                    catch (InterruptedException e1)
                    {
                        break;
                    }
                }
                if (count >= MAX_TRIES)
                {
                    if (listener != null)
                    {
                        listener.onFailed(0);
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                Log.w(logTag, "" + e.getMessage());

                ++count;
                if (count < MAX_TRIES)
                {
                    try
                    {
                        Thread.sleep(retryDelay(count));
                    }
                    catch (InterruptedException e1)
                    {
                        break;
                    }
                }
                if (count >= MAX_TRIES)
                {
                    if (listener != null)
                    {
                        listener.onFailed(0);
                    }
                    break;
                }
            }
            finally
            {
                // Runs after every attempt, so the file handle and stream are closed before the
                // next retry reopens them.
                try
                {
                    if (raf != null)
                    {
                        raf.close();
                    }
                    if (is != null)
                    {
                        is.close();
                    }
                    // onCancelled fires here, after the temp file has been closed, so the listener
                    // sees the file in its final state.
                    if (isCancelled)
                    {
                        if (listener != null)
                        {
                            listener.onCancelled();
                        }
                    }
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        while (count < MAX_TRIES);
        // True only when this call read a stream to its end and renamed the temp file.
        return isOK;
    }
}
