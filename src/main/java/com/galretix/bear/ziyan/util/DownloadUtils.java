package com.galretix.bear.ziyan.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galretix.bear.device.util.AppCacheHelper;
import com.galretix.bear.ziyan.NetworkHelper;
import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.download.DownloadTask;

import java.io.File;

/** ziyan's helpers: screen sizes, the saved ads, the app's channel, and installing, launching and opening apps. */
public class DownloadUtils {

    private static final String TASKS = "ziyan_tasks";
    private static final String CHANNEL = "channel";

    public static int dpToPx(Context context, int dp) {
        return AppCacheHelper.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TASKS, Context.MODE_PRIVATE);
    }

    public static String getSavedChannel(Context context) {
        return prefs(context).getString(CHANNEL, null);
    }

    /** The saved channel, else the one the app's manifest names in its meta-data. */
    public static String getChannelOrMeta(Context context) {
        String channel = getSavedChannel(context);
        if (channel != null) {
            return channel;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(CHANNEL);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Keeps the ad with its current status, by its id. */
    public static void saveTask(Context context, AdInfo ad) {
        prefs(context).edit().putString(String.valueOf(ad.id), ad.serialize()).apply();
    }

    /** Downloads the ad's APK (showing its progress) and opens it for installing when done. */
    public static void installTask(Context context, AdInfo ad) {
        File file = new File(context.getExternalFilesDir(null), ad.packageName + ".apk");
        NetworkHelper.handleDownload(context, new DownloadTask(ad.url, file, ad), new InstallCallback(context.getApplicationContext()));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Hands the APK file to the system's installer. */
    public static void openApk(Context context, String filePath, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Calls the named public method on the target; null when there is none by that name. */
    public static Object invokeMethod(Context context, Object target, Class cls, String name, Class[] types, Object[] args) {
        try {
            return cls.getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Log.w("DownloadUtils", "cannot call " + cls.getName() + "." + name + ": " + e);
            return null;
        }
    }
}
