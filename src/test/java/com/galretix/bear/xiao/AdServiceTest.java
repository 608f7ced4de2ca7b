package com.galretix.bear.xiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.galretix.bear.xiao.cache.HttpUtils;
import com.galretix.bear.xiao.offers.OfferApp;
import com.galretix.bear.xiao.offers.OffersApi;
import com.galretix.bear.xiao.offers.OnPointsChangeListener;
import com.galretix.bear.xiao.offers.SsjjOffersManager;
import com.galretix.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The APK download service against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    static final String APK = "http://apps.example/offer_game.apk?aid=7&gameid=70&name=Offer&packagename=com.example.offergame&md5=0&vid=1";
    static final String PKG = "com.example.offergame";
    StubServer stub;
    Application app;
    ServiceController<SsjjAdService> service;
    int starts;
    final List<String> points = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        OffersApi.initialize(app);
        app.getSharedPreferences("ssjjofferskeys", 0).edit().putString("idKey", "s1").putString("appKey", "s2").commit();
        SsjjOffersManager.setPointsChangeListener(new OnPointsChangeListener() {
            public void onPointsChange(int delta, int total) { points.add(delta + "/" + total); }
            public void onFail(int code) { points.add("fail " + code); }
        });
        service = Robolectric.buildService(SsjjAdService.class).create();
    }

    void start(int action, String url, int id) {
        Intent intent = new Intent(app, SsjjAdService.class).putExtra("key_action", action).putExtra("key_url", url).putExtra("key_id", id);
        service.withIntent(intent).startCommand(0, ++starts);
    }

    String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : "" + shadowOf(all.get(0)).getContentText();
    }


    DownloadEntry download() throws InterruptedException {
        start(2, APK, 0);
        StandIn.waitFor(() -> "下载完成，点击安装".equals(notificationText()) && !points.isEmpty());
        return SsjjAdService.findItemById(7);
    }

    @Test
    public void downloadFetchesTheApkReportsItAndAsksToInstallIt() throws Exception {
        DownloadEntry entry = download();
        assertEquals(4, entry.app.state);
        assertEquals(OffersApi.getDownloadDir(), new File(entry.app.filePath).getParent());
        assertTrue(new File(entry.app.filePath).length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + entry.app.filePath, install.getDataString());
        assertEquals(1, StandIn.requests("gid=70"));
        assertTrue(points.toString(), points.size() == 1 && points.get(0).startsWith("10/"));
        assertTrue(app.getSharedPreferences("ssjjoffersdata", 0).getString(PKG, "").startsWith("4|0|"));

        int fetched = StandIn.requests("offer_game.apk");
        start(2, APK, 0); // the file is there: installed again, not fetched again
        start(3, null, 7); // a tap on the notification: the same
        assertEquals(fetched, StandIn.requests("offer_game.apk"));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // A restarted service reads its list back and drops the broken entries.
        app.getSharedPreferences("ssjjoffersdata", 0).edit().putString("short", "1|0").putString("nothex", "1|0|zz").commit();
        Robolectric.buildService(SsjjAdService.class).create();
        assertEquals(1, SsjjAdService.downloadList.size());
        assertEquals(APK, SsjjAdService.findItemById(7).app.url);
        assertEquals(1, app.getSharedPreferences("ssjjoffersdata", 0).getAll().size());
    }

    @Test
    public void aDownloadEndsWithTheServersFileWithoutAListenerAndOverAnEarlierTempFile() throws Exception {
        String url = "http://apps.example/offer_game.apk";
        byte[] apk = Files.readAllBytes(new File("stubs/data/offer_game.apk").toPath());
        File plain = new File(app.getCacheDir(), "plain.apk");
        assertTrue(HttpUtils.downloadFile(url, plain.getPath(), null)); // no listener
        assertArrayEquals(apk, Files.readAllBytes(plain.toPath()));
        // An earlier try's temp file, shorter than the server's file (the stand-in answers a range with the
        // whole file, 200) or longer (the file changed on the server).
        byte[][] temps = {Arrays.copyOf(apk, 100), new byte[apk.length + 100]};
        for (int i = 0; i < temps.length; i++) {
            File file = new File(app.getCacheDir(), "again" + i + ".apk");
            Files.write(new File(file.getPath() + ".tmp").toPath(), temps[i]);
            assertTrue(HttpUtils.downloadFile(url, file.getPath(), new ImageDownloadThread(null, null, true).callback));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void theAddedPackageIsMarkedInstalledAndLaunched() throws Exception {
        DownloadEntry entry = download();
        shadowOf(app).getNextStartedActivity();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, entry.app.state);
        assertNull(notificationText());
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        start(2, APK, 0);
        assertEquals("您已安装 “Offer”，无需下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCommandReceiverTakesNoOtherAppsBroadcasts() {
        int flags = -1;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(SsjjAdService.getDownloadAddAction(app))) {
                flags = receiver.flags;
            }
        }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void aBlankOrInstalledAddressDownloadsNothing() {
        start(2, " ", 0);
        assertTrue(SsjjAdService.downloadList.isEmpty());
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        start(2, APK, 0);
        assertTrue(SsjjAdService.downloadList.isEmpty());
        assertEquals("您已安装 “Offer”，无需下载", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.requests("offer_game.apk"));
    }

    @Test
    public void theCancelDialogTellsHowFarItGotAndCancellingDropsTheDownload() throws Exception {
        start(2, "http://apps.example/missing.apk?aid=8&name=M&packagename=p.missing", 0); // never arrives
        StandIn.waitFor(() -> StandIn.requests("missing.apk") > 0);
        DownloadEntry entry = SsjjAdService.findItemById(8);
        start(2, "http://apps.example/missing.apk?aid=8&name=M&packagename=p.missing", 0); // asked again: the progress
        assertEquals("正在下载... 0%", ShadowToast.getTextOfLatestToast());
        assertEquals("正在下载... 0%", notificationText());
        String[] texts = {"正在下载，是否取消?", "正在下载，是否取消?", "都下载一半多了，是否取消？", "都下载一半多了，是否取消？", "都快下载完了，是否取消？"};
        int[] progress = {0, 50, 51, 70, 71};
        for (int i = 0; i < texts.length; i++) {
            entry.thread.callback.progress = progress[i];
            start(4, null, 8);
            assertEquals(texts[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, entry.app.state);
        assertNull(entry.thread);
        assertNull(SsjjAdService.findItemById(8));
        assertFalse(app.getSharedPreferences("ssjjoffersdata", 0).contains("p.missing"));
    }

    @Test
    public void eachHandlerMessageSetsTheStateAndNotificationText() {
        DownloadEntry entry = new DownloadEntry();
        entry.app = new OfferApp();
        entry.app.id = 9;
        entry.app.name = "N";
        entry.notification = new Notification();
        entry.thread = new DownloadThread(service.get(), entry);
        SsjjAdService.downloadList.add(entry);
        service.get().handler.handleMessage(Message.obtain(null, 3, 40, 9));
        assertEquals("正在下载... 40%", notificationText());
        service.get().handler.handleMessage(Message.obtain(null, 9, 0, 9));
        assertEquals(2, entry.app.state);
        assertNull(entry.thread);
        assertEquals("下载出错！", notificationText());
        service.get().handler.handleMessage(Message.obtain(null, 3, 50, 9)); // no thread: the progress is dropped
        assertNull(notificationText());
    }

    @Test
    public void theFirstStatPostsOnceASlotIsFreeAndTheSecondHasNoAddress() throws Exception {
        DownloadEntry entry = new DownloadEntry();
        entry.app = new OfferApp();
        entry.app.gameId = "71";
        entry.tasks[1] = new android.os.AsyncTask<Object, Object, Object>() {
            protected Object doInBackground(Object... args) { return null; }
        };
        OffersApi.postFirstStat(entry); // slot 1 still busy
        OffersApi.postSecondStat(entry);
        StandIn.waitFor(() -> entry.tasks[2] == null);
        assertNull(entry.tasks[2]);
        assertEquals(0, StandIn.requests("gid=71"));
        entry.tasks[1] = null;
        OffersApi.postFirstStat(entry);
        StandIn.waitFor(() -> entry.app.stage == 4);
        assertEquals(1, StandIn.requests("gid=71"));
        assertTrue(points.toString(), points.size() == 1 && points.get(0).startsWith("10/"));
    }
}
