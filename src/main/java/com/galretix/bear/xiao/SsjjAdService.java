/*
 * Runs a background Android service that downloads offered apps from URLs, tracks each one as a
 * DownloadEntry in the static downloadList, and shows progress in one notification per app keyed
 * by the app id. Requests arrive through onStart, whose key_action extra records a restart intent,
 * starts a download from key_url, handles a notification tap, or shows the cancel dialog; the
 * receivers registered in onCreate also feed it. Downloads run as DownloadThread tasks on a
 * three-thread pool, and a finished file is handed to the system package installer. The list is
 * stored in the ssjjoffersdata preferences as state|extraState|encoded URL under the package name.
 * It is reloaded and rechecked against installed packages and existing files on creation, and
 * saved on destroy and when a new item is added.
 */
package com.galretix.bear.xiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.HttpUtils;
import com.galretix.bear.xiao.cache.ImageCacheHelper;
import com.galretix.bear.xiao.offers.OfferApp;
import com.galretix.bear.xiao.offers.OfferUtils;
import com.galretix.bear.xiao.offers.OffersApi;
import com.galretix.bear.xiao.offers.SsjjOffersManager;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务
 */
public class SsjjAdService extends Service {

    static final String TAG = SsjjAdService.class.getSimpleName();

    /**
     * Set by a key_action 1 start. Once it is set, onDestroy starts the service again with it, so
     * the service comes back each time it is destroyed.
     */
    private static Intent serviceRestartIntent = null;
    /**
     * Created with three threads in onCreate and static, so every DownloadThread queued by
     * startDownload runs on this one pool.
     */
    private static ExecutorService threadPool;
    /**
     * Raw list of DownloadEntry objects, shared statically within the package. loadItems swaps in
     * a new list, and every lookup scans it in order and returns the first match.
     */
    static LinkedList downloadList = new LinkedList();
    Handler handler = new DownloadHandler(this);
    private BroadcastReceiver packageReceiver = new PackageInstallReceiver(this);
    private BroadcastReceiver actionReceiver = new CommandReceiver(this);
    private Timer timer = null;
    private NotificationManager notificationManager = null;

    /**
     * With no intent the notification keeps its current contentIntent. Otherwise a tap restarts
     * this service with the given intent, using request code 0 and FLAG_UPDATE_CURRENT so newer
     * extras replace older ones. A null notification is returned untouched.
     */
    private Notification setNotificationInfo(Notification nf, Intent intent,
            String title, String text) {
        if (nf != null) {
            if (intent == null) {
                nf.setLatestEventInfo(this, title, text, nf.contentIntent);
            } else {
                nf.setLatestEventInfo(this, title, text,
                        PendingIntent.getService(this, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        return nf;
    }

    /**
     * Creates a fresh download notification and stores it on the entry so later progress updates
     * reuse it. It is posted under the app id, replacing any earlier notification for that app.
     */
    private Notification buildDownloadNotification(DownloadEntry e, String text) {
        Intent intent = createIntentForId(e.app.id);
        String title = e.app.name;
        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        // FLAG_NO_CLEAR keeps the notification from being cleared while the download is active.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        e.notification = notification;

        setNotificationInfo(notification, intent, title, text);
        updateNotification(e.app.id, notification);

        return notification;
    }

    /**
     * Action strings are prefixed with the host package name, so each app that embeds this service
     * listens on its own actions.
     */
    protected static String getDownloadAddAction(Context context) {
        return context.getPackageName() + ".unionsy.intent.action.download.add";
    }

    /**
     * Fetches the manager on first use. A null notification cancels the id instead of posting.
     */
    private void updateNotification(int notificationId, Notification notification) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (notification == null) {
            notificationManager.cancel(notificationId);
        } else
            notificationManager.notify(notificationId, notification);
    }

    private void removePreference(SharedPreferences sp, String key) {
        DebugLog.logDebug(TAG, "remove " + key + " -> " + sp.getString(key, ""));
        sp.edit().remove(key).commit();
    }

    /**
     * Deletes both the file at the app's path and the same path with .tmp appended; a file that
     * does not exist is skipped.
     */
    private void deleteDownloadFiles(DownloadEntry e) {
        if (e != null && e.app != null) {
            File file;
            file = new File("" + e.app.filePath);

            if (file.exists()) {
                file.delete();

                DebugLog.logDebug(TAG, "del " + file);
            }

            file = new File(e.app.filePath + ".tmp");

            if (file.exists()) {
                file.delete();

                DebugLog.logDebug(TAG, "del " + file);
            }
        }
    }

    /**
     * A progress of -1 marks an error: the text changes, and the flags are replaced by
     * FLAG_AUTO_CANCEL, which drops FLAG_NO_CLEAR so the user can clear the notification. Any
     * other value, for example 42, shows 正在下载... 42%.
     */
    void updateDownloadProgress(DownloadEntry entry, int progress) {
        String text = "正在下载... " + progress + "%";

        if (progress == -1) {
            text = "下载出错！";
            entry.notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        showNotificationText(entry, text);
    }

    /**
     * Returns the first entry whose app id matches. It returns null when nothing matches or the
     * list is null, and it skips null entries and entries without an app.
     */
    static DownloadEntry findItemById(int id) {
        DownloadEntry e;

        if (downloadList != null) {
            for (int i = 0; i < downloadList.size(); i++) {
                e = (DownloadEntry) downloadList.get(i);

                if (e != null) {
                    if (e.app != null) {
                        if (e.app.id == id) {
                            return e;
                        }
                    }
                }
            }
        }

        return null;
    }

    protected static String getStopAction(Context context) {
        return context.getPackageName() + ".unionsy.intent.action.download.stop";
    }

    /**
     * Reuses the notification built by buildDownloadNotification. If e.notification is null,
     * setNotificationInfo passes it through and updateNotification cancels the id instead.
     */
    final void showNotificationText(DownloadEntry e, String text) {
        Intent intent = createIntentForId(e.app.id);
        String title = e.app.name;

        setNotificationInfo(e.notification, intent, title, text);
        updateNotification(e.app.id, e.notification);
    }

    /**
     * Refreshes an entry's state from the device and decides whether to keep it. An installed
     * package sets state 5 and an existing file sets state 4. Otherwise state 3 returns false, so
     * loadItems drops the entry, state 1 restarts the download, and any other state is kept as is.
     * A null entry or app returns false.
     */
    boolean updateItemState(DownloadEntry e) {
        if (e != null) {
            if (e.app != null) {
                OfferApp app = e.app;

                if (isPackageInstalled(app.packageName)) {
                    app.state = 5;
                    checkTimer();
                } else if (isFileDownloaded(app.filePath)) {
                    app.state = 4;
                } else if (app.state == 3) {
                    return false;
                } else if (app.state == 1) {
                    startDownload(e);
                }

                return true;
            }
        }

        return false;
    }

    private static boolean isBlank(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * Builds the intent a notification tap delivers back to onStart: key_action 3 routes it to
     * handleNotificationClick, and key_id names the app.
     */
    private Intent createIntentForId(int id) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SsjjAdService.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_action", 3);
        return intent;
    }

    /**
     * Compares URLs ignoring case and returns the first match.
     */
    private static DownloadEntry findItemByUrl(String url) {
        DownloadEntry e;

        if (downloadList != null) {
            for (int i = 0; i < downloadList.size(); i++) {
                e = (DownloadEntry) downloadList.get(i);

                if (e != null) {
                    if (e.app != null) {
                        if (e.app.url.equalsIgnoreCase(url)) {
                            return e;
                        }
                    }
                }
            }
        }

        return null;
    }

    protected static String getOpenAction(Context context) {
        return context.getPackageName() + ".unionsy.intent.action.app.open";
    }

    /**
     * Registers the command receiver for the four package-prefixed actions, and a second receiver
     * for package added, removed and replaced broadcasts.
     */
    private void registerReceivers() {
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(getDownloadAddAction(this));
        commandFilter.addAction(getStopAction(this));
        commandFilter.addAction(getOpenAction(this));
        commandFilter.addAction(getMsgAction(this));

        // The commands come from this app alone, so other apps may not send them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, commandFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, commandFilter);
        }

        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter must declare that scheme or
        // none of these actions would match.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        registerReceiver(packageReceiver, packageFilter);
    }

    /**
     * Posts the waiting notification first so e.notification exists before any progress update
     * reaches showNotificationText. It cancels any thread already on the entry so only one
     * download runs per entry, then marks state 1 and queues a new DownloadThread.
     */
    private void startDownload(DownloadEntry e) {
        DebugLog.logDebug(TAG, "即将下载，请稍后... " + e);

        buildDownloadNotification(e, "即将下载，请稍后...");

        if (e.thread != null) {
            e.thread.cancel();
            e.thread = null;
        }

        e.app.state = 1;
        e.thread = new DownloadThread(this, e);
        threadPool.execute(e.thread);
    }

    /**
     * A blank name returns null at once. The match ignores case, and entries without a package
     * name are skipped.
     */
    static DownloadEntry findItemByPackage(String packageName) {
        DownloadEntry e;

        if (!isBlank(packageName)) {
            if (downloadList != null) {
                for (int i = 0; i < downloadList.size(); i++) {
                    e = (DownloadEntry) downloadList.get(i);

                    if (e != null) {
                        if (e.app != null) {
                            if (e.app.packageName != null) {
                                if (e.app.packageName.equalsIgnoreCase(packageName)) {
                                    return e;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    protected static String getMsgAction(Context context) {
        return context.getPackageName() + ".unionsy.intent.action.msg";
    }

    /**
     * Rewrites the whole preference file: it is cleared and committed, then one key per entry is
     * written, holding state|extraState|encoded URL under the package name. Entries with a blank
     * URL are not saved, and a null package name is stored under the key null. When two entries
     * share a package name, only the later one survives.
     */
    final void saveItems() {
        if (downloadList != null) {
            SharedPreferences sp = getApplicationContext()
                    .getSharedPreferences("ssjjoffersdata",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

            for (DownloadEntry entry : (LinkedList<DownloadEntry>) downloadList) {
                if (entry.app != null) {
                    String url = entry.app.url;

                    if (url != null) {
                        if (url.trim().length() != 0) {
                            url = encodeForStorage(url);
                            String content = entry.app.state + "|" + entry.app.extraState + "|"
                                    + url;
                            editor.putString(entry.app.packageName + "", content);
                        }
                    }
                }
            }

            editor.commit();
        }
    }

    /**
     * Does nothing until updateNotification has fetched the manager at least once.
     */
    void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /**
     * Places the download in OffersApi's download directory, with the file name that
     * ImageCacheHelper.getCacheFileName gives for the URL.
     */
    private static String buildFilePath(String url) {
        return OffersApi.getDownloadDir() + "/"
                + ImageCacheHelper.getCacheFileName(url);
    }

    /**
     * Rebuilds downloadList from the preferences and removes each stored key that cannot be
     * restored: fewer than three fields, a decoded URL without ://, a URL that createItemFromUrl
     * rejects, non-numeric state fields, or an entry that updateItemState refuses. Restoring an
     * entry in state 1 starts its download again, so threadPool must already exist.
     */
    private void loadItems() {
        DebugLog.logDebug(TAG, "load");
        downloadList = new LinkedList();
        downloadList.clear();

        SharedPreferences sp = getApplicationContext()
                .getSharedPreferences("ssjjoffersdata", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        String k;
        String v;

        for (Iterator<String> i = map.keySet().iterator(); i.hasNext(); ) {
            k = i.next();
            try {
                v = (String) map.get(k);

                DebugLog.logDebug(TAG, "load " + v);

                // For example, 1|0|XYZ splits into 1, 0 and XYZ; the first two are the states and
                // the third is the encoded URL.
                String[] fields = v.split("\\|");

                if (fields.length < 3) {
                    removePreference(sp, k);
                    DebugLog.logDebug(TAG, "dats " + fields);
                    continue;
                }

                String url = decodeFromStorage(fields[2]);

                if (!url.contains("://")) {
                    removePreference(sp, k);
                    DebugLog.logDebug(TAG, "url " + url);
                    continue;
                }

                OfferApp app = createItemFromUrl(url);

                if (app == null) {
                    removePreference(sp, k);
                    DebugLog.logDebug(TAG, "app " + app);
                    continue;
                }

                // The stored states overwrite whatever createItemFromUrl set, so updateItemState
                // sees the persisted values.
                app.state = Integer.valueOf(fields[0]);
                app.extraState = Integer.valueOf(fields[1]);

                DownloadEntry de = new DownloadEntry();
                de.app = app;

                if (!updateItemState(de)) {
                    removePreference(sp, k);
                    continue;
                }

                DebugLog.logDebug(TAG, de.app.state + ", " + de.app.extraState + ", "
                        + de.app.url);
                downloadList.add(de);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                removePreference(sp, k);
            }
        }
    }

    /**
     * Shows the cancel dialog for a known id and attaches DownloadDismissListener; an unknown id
     * does nothing. The dialog cannot be null here, because showCancelDialog returns null only
     * when the id is not found.
     */
    private void setDialogDismissListener(int id) {
        DownloadEntry e = findItemById(id);

        if (e != null) {
            Dialog dialog = showCancelDialog(e.app.id);
            dialog.setOnDismissListener(new DownloadDismissListener(this, e));
        }
    }

    /**
     * Stores the URL as the OfferUtils.bytesToHex form of its bytes, reversed and then rotated
     * left by one character. For example, a hex string ABCD becomes DCBA, then CBAD.
     * decodeFromStorage undoes these steps in reverse order, and a null URL gives an empty string.
     */
    private String encodeForStorage(String url) {
        if (url == null)
            return "";
        else {
            url = OfferUtils.bytesToHex(url.getBytes());
            url = "" + TextUtils.getReverse(url, 0, url.length());

            if (url.length() > 1) {
                url = url.substring(1, url.length()) + url.charAt(0);
            }

            return url;
        }
    }

    final void checkTimer() {
        if (timer != null) {
        }
    }

    /**
     * Handles a tap on an app's notification. An unknown id or an installed app only clears the
     * notification. A finished file opens the installer, and clears the notification only when the
     * package name is blank. State 2 restarts the download, and any other state asks whether to
     * cancel.
     */
    private void handleNotificationClick(int id) {
        DownloadEntry e = findItemById(id);

        DebugLog.logDebug(TAG, "nfy click, " + id + ", " + e);

        if (e == null) {
            cancelNotification(id);
        } else {
            if (isPackageInstalled(e.app.packageName)) {
                cancelNotification(e.app.id);
            } else if (isFileDownloaded(e.app.filePath)) {
                installApk(e.app.filePath);

                if (isBlank(e.app.packageName)) {
                    cancelNotification(id);
                }
            } else {
                if (e.app.state == 2) {
                    startDownload(e);
                } else {
                    showCancelDialog(e.app.id);
                }
            }
        }
    }

    /**
     * Picks the message from the running thread's progress. Above 70, for example 80, it warns
     * that the download is nearly done; above 50, for example 60, it says more than half is done.
     * At 50 or below, or with no thread, the default message stays. An unknown id clears its
     * notification and returns null.
     */
    private Dialog showCancelDialog(int id) {
        DownloadEntry e = findItemById(id);

        if (e == null) {
            cancelNotification(id);
            return null;
        }

        String msg = "正在下载，是否取消?";

        if (e.thread != null) {
            int p = e.thread.callback.progress;

            if (p > 70)
                msg = "都快下载完了，是否取消？";
            else if (p > 50) msg = "都下载一半多了，是否取消？";
        }

        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("取消下载", new CancelDownloadListener(this, e))
                .setNegativeButton("返回", new DismissClickListener(this))
                .create();

        // A service has no activity window, so the dialog is given the system alert window type in
        // order to be shown.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return dialog;
    }

    /**
     * Inverse of encodeForStorage: it moves the last character back to the front, reverses the
     * string, then turns the hex back into bytes. For example, CBAD becomes DCBA, then ABCD,
     * before hexToBytes.
     */
    private String decodeFromStorage(String url) {
        if (url == null)
            return "";
        else {
            if (url.length() > 1) {
                url = url.charAt(url.length() - 1)
                        + url.substring(0, url.length() - 1);
            }

            url = "" + TextUtils.getReverse(url, 0, url.length());
            url = new String(OfferUtils.hexToBytes(url.getBytes()));
            return url;
        }
    }

    /**
     * Reads gameid, name, packagename, md5, aid and vid from the URL's query parameters and
     * derives the local file path from the URL. A non-numeric aid or vid only leaves that field at
     * its default, while any other exception returns null.
     */
    private OfferApp createItemFromUrl(String url) {
        OfferApp app = null;

        try {
            app = new OfferApp();
            Bundle p = HttpUtils.parseQuery(url);

            DebugLog.logDebug(TAG, "" + p);

            app.url = url;
            app.filePath = buildFilePath(url);
            app.gameId = p.getString("gameid");
            app.name = p.getString("name");
            app.packageName = p.getString("packagename");
            app.md5 = p.getString("md5");

            try {
                app.id = Integer.valueOf(p.getString("aid"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                app.versionId = Integer.valueOf(p.getString("vid"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            DebugLog.logDebug(TAG, "" + app);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logDebug(TAG, "param err " + url);
            app = null;
        }
        return app;
    }

    /**
     * Handles a key_action 2 request. For a URL already in the list: an installed app shows a
     * toast, a finished file opens the installer, no thread starts the download, and a running
     * thread has its notification reposted with the current progress. A new URL is added only if
     * the app is not installed; it is then installed from an existing file or downloaded, and the
     * list is saved.
     */
    private void handleDownloadRequest(String url) {
        if (!isBlank(url)) {
            DownloadEntry e = findItemByUrl(url);

            if (e != null) {
                DebugLog.logDebug(TAG, "has item");

                if (isPackageInstalled(e.app.packageName)) {
                    DebugLog.logDebug(TAG, "has install " + e.app.packageName + ", "
                            + e.app.name);
                    Toast.makeText(this, "您已安装 “" + e.app.name + "”，无需下载",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isFileDownloaded(e.app.filePath)) {
                    Toast.makeText(this, "“" + e.app.name + "” 已下载完成，请安装", Toast.LENGTH_SHORT)
                            .show();
                    installApk(e.app.filePath);
                    return;
                }

                if (e.thread == null) {
                    startDownload(e);
                } else {
                    String text = "正在下载... " + e.thread.callback.progress + "%";
                    // Cancelling first replaces the running notification with a fresh one that
                    // shows the current percentage.
                    cancelNotification(e.app.id);
                    buildDownloadNotification(e, text);
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                OfferApp app = createItemFromUrl(url);

                if (app == null) {
                    Toast.makeText(this.getApplicationContext(), "下载出错！", Toast.LENGTH_SHORT).show();
                } else {
                    if (isPackageInstalled(app.packageName)) {
                        DebugLog.logDebug(TAG, "has install " + app.packageName + ", "
                                + app.name);
                        Toast.makeText(this, "您已安装 “" + app.name + "”，无需下载", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    } else {
                        DebugLog.logDebug(TAG, "dl " + app.filePath);
                        e = new DownloadEntry();
                        downloadList.add(e);
                        e.app = app;

                        if (isFileDownloaded(app.filePath)) {
                            Toast.makeText(this, "“" + app.name + "” 已下载完成，请安装", Toast.LENGTH_SHORT)
                                    .show();
                            installApk(app.filePath);
                        } else {
                            Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
                            startDownload(e);
                        }

                        saveItems();
                    }
                }
            }
        }
    }

    final void installApk(String filename) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filename.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * A blank name, or a package with no launch intent, is ignored.
     */
    final void launchApp(String pkg) {
        if (!isBlank(pkg)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private boolean isFileDownloaded(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * True only when PackageManager finds the name; a blank name or NameNotFoundException gives
     * false.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;

        if (!isBlank(packageName)) {
            PackageInfo packageInfo = null;

            try {
                packageInfo = getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.logDebug(TAG, e.getMessage() + "");
                packageInfo = null;
            }

            if (packageInfo == null) {
                installed = false;
            } else {
                installed = true;
            }
        }

        return installed;
    }

    /**
     * Binding is not supported; the service is driven by start intents and broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.logDebug(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logDebug(TAG, "onCreate");
        SsjjOffersManager.loadKey(getApplicationContext());

        registerReceivers();
        // Created before loadItems, because restoring an entry in state 1 calls startDownload,
        // which submits work to this pool.
        threadPool = Executors.newFixedThreadPool(3);

        loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the list before teardown so it is still there on the next onCreate.
        saveItems();
        unregisterReceiver(actionReceiver);
        unregisterReceiver(packageReceiver);
        threadPool.shutdown();

        DebugLog.logDebug(TAG, "onDestroy");

        if (serviceRestartIntent != null) {
            startService(serviceRestartIntent);
        }
    }

    /**
     * Dispatches on key_action: 1 records the restart intent and reloads an empty list, 2
     * downloads key_url, 3 handles a notification tap for key_id, and 4 shows the cancel dialog
     * with its dismiss listener. A missing key_id reads as -1, and other actions are ignored.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        DebugLog.logDebug(TAG, "onStart, " + intent);

        if (intent != null) {
            switch (intent.getIntExtra("key_action", 0)) {
                case 1:
                    serviceRestartIntent = intent;

                    if (downloadList == null || downloadList.size() == 0) {
                        loadItems();
                    }

                    break;
                case 2:
                    handleDownloadRequest(intent.getStringExtra("key_url"));
                    break;
                case 3:
                    handleNotificationClick(intent.getIntExtra("key_id", -1));
                    break;
                case 4:
                    setDialogDismissListener(intent.getIntExtra("key_id", -1));
                    break;
            }
        }
    }
}
