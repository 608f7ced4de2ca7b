package com.galretix.bear.ziyan;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galretix.bear.ziyan.ad.AdInfo;
import com.galretix.bear.ziyan.download.DownloadTask;
import com.galretix.bear.ziyan.util.DownloadUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Downloads through NetworkHelper and ziyan.download, against the stand-in, and the legacy HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();

    private static long count(List<String> requests, String address) {
        return requests.stream().filter(address::equals).count();
    }

    @Test
    public void installTaskDownloadsTheApkShowsItsProgressAndOpensIt() throws Exception {
        AdInfo ad = FloatAdWindowTest.ad(1, 0, 0);
        ad.url = "http://ads.example/apk/puzzle.apk";
        DownloadUtils.installTask(app, ad);
        File apk = new File(app.getExternalFilesDir(null), "com.example.puzzle.apk");
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/data/puzzle.apk").toPath()), Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(apk.getPath(), install.getData().getPath());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(shadowOf(notifications).getNotification(400007)).getContentText().toString().startsWith("100%"));
    }

    @Test
    public void aKnownTaskGetsTheNewCallbackAndAFinishedOneWhoseFileIsGoneStartsAgain() throws Exception {
        String url = "http://ads.example/apk/puzzle.apk";
        File file = new File(Files.createTempDirectory("dl").toFile(), "p.apk");
        List<Integer> seen = new ArrayList<>();
        NetworkHelper.handleDownload(app, new DownloadTask(url, file, new AdInfo()), (task, status) -> seen.add(status));
        StandIn.waitFor(() -> seen.contains(4));
        assertEquals(1, count(standIn.server.requests, url));

        List<Integer> again = new ArrayList<>();
        NetworkHelper.handleDownload(app, new DownloadTask(url, file, new AdInfo()), (task, status) -> again.add(status));
        StandIn.waitFor(() -> again.size() > 1);
        assertEquals("a finished task with its file is done again, not fetched", Arrays.asList(4, 4), again);
        assertEquals(1, count(standIn.server.requests, url));

        Files.delete(file.toPath());
        List<Integer> restarted = new ArrayList<>();
        NetworkHelper.handleDownload(app, new DownloadTask(url, file, new AdInfo()), (task, status) -> restarted.add(status));
        StandIn.waitFor(() -> restarted.contains(4));
        assertEquals(3, (int) restarted.get(0));
        assertEquals(2, count(standIn.server.requests, url));
        assertTrue(file.exists());
    }

    @Test
    public void aFailedDownloadIsTriedAgain() throws Exception {
        String url = "http://ads.example/apk/missing.apk";
        File file = new File(Files.createTempDirectory("dl").toFile(), "m.apk");
        List<Integer> seen = new ArrayList<>();
        NetworkHelper.handleDownload(app, new DownloadTask(url, file, new AdInfo()), (task, status) -> seen.add(status));
        StandIn.waitFor(() -> seen.contains(5));
        NetworkHelper.handleDownload(app, new DownloadTask(url, file, new AdInfo()), (task, status) -> seen.add(status));
        StandIn.waitFor(() -> seen.size() >= 5);
        assertEquals(Arrays.asList(1, 5, 5, 1, 5), seen);
        assertEquals(2, count(standIn.server.requests, url));
    }

    @Test
    public void createHttpClientNeedsANetworkAndProxiesTheHiddenlyNamedOnes() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(NetworkHelper.createHttpClient(app));
        shadowOf(connectivity).setActiveNetworkInfo(network("WIFI"));
        assertTrue(NetworkHelper.createHttpClient(app) instanceof DefaultHttpClient);
        // A network named by a hidden string: its neutral key here. The params mix android-all's HttpConnectionParams
        // with the served client's BasicHttpParams.
        shadowOf(connectivity).setActiveNetworkInfo(network("r39"));
        HttpClient proxied = NetworkHelper.createHttpClient(app);
        assertEquals(new HttpHost("r13", 80), proxied.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
        assertEquals(30000, HttpConnectionParams.getConnectionTimeout(proxied.getParams()));
    }

    private static NetworkInfo network(String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
