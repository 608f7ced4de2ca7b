/*
 * Gates toast and logcat output behind two static flags, both false at start, so every call costs
 * only a flag check until a flag is turned on.
 */
package com.galretix.bear.xiao.cache;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 接管调试日志
 *
 */
public class DebugLog
{
    private static boolean verboseEnabled = false;
    private static boolean debugEnabled = false;

    /**
     * Shows a short toast and also logs the text under the tag "toast". It does nothing while
     * debugEnabled is false.
     */
    public static void showToast(Context context, String content)
    {
        if (debugEnabled)
        {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            Log.i("toast", content);
        }
    }

    /**
     * 显示DEBUG日志
     *
     * @param tag 日志标签
     * @param log 日志内容
     */
    public static void logDebug(String tag, String log)
    {
        if (debugEnabled)
        {
            Log.i(tag, log);
        }
    }

    /**
     * 显示冗余的日志
     *
     * @param tag 日志标签
     * @param log 日志内容
     */
    public static void logVerbose(String tag, String log)
    {
        // Verbose output has its own flag but is written at info level, the same level as
        // logDebug.
        if (verboseEnabled)
        {
            Log.i(tag, log);
        }
    }
}
