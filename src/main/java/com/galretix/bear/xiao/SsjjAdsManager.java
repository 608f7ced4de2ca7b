/*
 * Initializes the ad SDK from the host app's IdKey and AppKey manifest meta-data and keeps the
 * keys and screen size in static fields that the rest of the SDK reads. init reads and checks the
 * keys. initSdk then requires an Activity and four granted permissions before it stores this state
 * and initializes the image cache and the offers manager. The remaining static methods forward
 * cache clearing and popup colors to other classes.
 */
package com.galretix.bear.xiao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galretix.bear.xiao.cache.ImageCacheHelper;
import com.galretix.bear.xiao.cache.ScreenSize;
import com.galretix.bear.xiao.cache.ScreenUtils;
import com.galretix.bear.xiao.offers.SsjjOffersManager;

/**
 * 广告管理器
 */
public class SsjjAdsManager {


    /**
     * Set by initSdk; stays null until initialization passes the permission check.
     */
    private static ScreenSize screenSize;
    /**
     * Empty until initSdk stores the key read from the manifest.
     */
    private static String idKey = "";
    private static String appKey = "";

    public static final String VERSION = "3.3.2.1";

    /**
     * 横幅 banner
     */
    public static final int ADS_TYPE_BANNER = 0;

    /**
     * 全屏 interstitial
     */
    public static final int ADS_TYPE_FULL_SCREEN = 1;

    /**
     * 暂停 pause
     */
    public static final int ADS_TYPE_PAUSE_SCREEN = 2;

    protected static ScreenSize getScreenSize() {
        return screenSize;
    }

    /**
     * 检查所有权限
     */
    private static boolean checkPermissions(Context context) {
        // Checks INTERNET, READ_PHONE_STATE, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE in that
        // order. It logs and returns false at the first permission not granted, and any exception
        // also gives false.
        try {
            boolean network = context.checkCallingOrSelfPermission(
                    android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
            if (!network) {
                Log.e("ads", "请先添加权限  android.permission.INTERNET");
                return false;
            }

            boolean state = context.checkCallingOrSelfPermission(
                    android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!state) {
                Log.e("ads", "请先添加权限  android.permission.READ_PHONE_STATE");
                return false;
            }

            boolean network_state = context.checkCallingOrSelfPermission(
                    android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!network_state) {
                Log.e("ads", "请先添加权限  android.permission.ACCESS_NETWORK_STATE");
                return false;
            }

            boolean wifi_state = context.checkCallingOrSelfPermission(
                    android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!wifi_state) {
                Log.e("ads", "请先添加权限  android.permission.ACCESS_WIFI_STATE");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 初始化SDK
     */
    private static void initSdk(Context context, String idKey,
                                String appKey) {
        // A non-Activity context throws IllegalArgumentException. Missing permissions only log and
        // return, leaving the keys and screen size unset.
        if (!(context instanceof Activity)) {
            Log.e("ads", "SsjjAdsManager.init 的 context参数请传入 XXActivity.this");
            throw new IllegalArgumentException(
                    "SsjjAdsManager.init 的 context参数请传入 XXActivity.this");
        }

        //校验权限
        if (!checkPermissions(context)) {
            Log.e("ads", "初始化失败，权限未配置完整");
            return;
        }

        Activity activity = (Activity) context;
        SsjjAdsManager.idKey = idKey;
        SsjjAdsManager.appKey = appKey;
        screenSize = ScreenUtils.getScreenSize(activity);

        // Only logs. When called from init, both keys are already non-blank, so it returns true.
        validateKeys();

        ImageCacheHelper.loadDensity(activity);
        ImageCacheHelper.init(activity);

        SsjjOffersManager.init(activity, idKey, SsjjAdsManager.appKey);
    }

    /**
     * Checks idKey first; a null or blank key logs an error and returns false.
     */
    protected static boolean validateKeys() {
        if (idKey == null || idKey.trim().length() == 0) {
            Log.e("ads", "输入的 idKey 无效！");
            return false;
        }

        if (appKey == null || appKey.trim().length() == 0) {
            Log.e("ads", "输入的 appKey 无效！");
            return false;
        }

        return true;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        AdLoader.clearCache(context);
    }

    public static String getAppkey() {
        return appKey;
    }

    public static String getIdKey() {
        return idKey;
    }

    /**
     * 初始化广告组件。
     */
    public static void init(Context context) {
        // Reads IdKey and AppKey from the application's meta-data, and concatenating with an empty
        // string turns a non-string value, such as a number, into text. A lookup failure is
        // printed and leaves both keys null, so the blank check logs the required meta-data lines
        // instead of initializing.
        String idKey = null;
        String appKey = null;

        try {
            ApplicationInfo ap = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (ap.metaData != null) {
                // A missing key stays null, so the check below reports it.
                idKey = ap.metaData.get("IdKey") == null ? null : "" + ap.metaData.get("IdKey");
                appKey = ap.metaData.get("AppKey") == null ? null : "" + ap.metaData.get("AppKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (idKey == null || idKey.trim().length() == 0 || appKey == null
                || appKey.trim().length() == 0) {
            Log.e("ads", "sdk 初始化失败！");
            Log.e("ads", "请在 AndroidManifest.xml 的application节点里添加以下配置：");
            Log.e("ads",
                    "<meta-data android:name=\"IdKey\" android:value=\"您申请的IdKey\"/>");
            Log.e("ads",
                    "<meta-data android:name=\"AppKey\" android:value=\"您申请的AppKey\"/>");
        } else {
            initSdk(context, idKey, appKey);
        }
    }

    /**
     * 设置弹窗类广告的背景颜色
     */
    public static void setPopScreenBackgroundColor(int rgb) {
        SsjjAdDialog.setBackgroundColor(rgb);
    }

    /**
     * 设置弹窗类广告的边框颜色
     */
    public static void setPopScreenBorderColor(int rgb) {
        SsjjAdDialog.setGradientColor(rgb);
    }
}
