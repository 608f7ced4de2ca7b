package com.galretix.bear.zijun.download;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.support.CacheFiles;
import com.galretix.bear.zijun.support.DownloadLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download manager. The table's names and its where clause are hidden strings ("k21".."k33"): the table is
 * created and rows go in, but every update or delete names the column "k33" and fails there.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn(DownloadManager.class);
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void downloadIsRequestedThenStopsSavingItsStateOnTheHiddenWhereClause() throws Exception {
        Record record = new Record();
        record.url = "http://store.example/app.apk";
        List<Integer> states = new CopyOnWriteArrayList<>();
        DownloadLauncher.download(context, record, new DownloadListener[]{new DownloadListener() {
            public void onStatusChanged(DownloadTask task, int state) {
                states.add(state);
            }

            public void onProgress(DownloadTask task, long readBytes) {
                fail("no bytes are written");
            }
        }});
        DownloadTask task = (DownloadTask) DownloadManager.getInstance().getTasks().get(0);
        assertTrue(StandIn.waitFor(() -> task.getState() == 2 && !uncaught.isEmpty()));
        assertEquals(List.of("http://store.example/app.apk"), standIn.server.requests);
        // The answer (200) moves the task to state 2; saving that state is where the job stops.
        Throwable stop = uncaught.get(0);
        assertTrue(stop instanceof SQLiteException);
        assertTrue(stop.getMessage(), stop.getMessage().contains("no such column: k33") && stop.getMessage().contains("WHERE k33"));
        assertEquals("update", stop.getStackTrace()[indexOf(stop, TaskDao.class.getName())].getMethodName());
        assertEquals(List.of(1), states);
        assertFalse(task.targetExists());
        // Pausing saves the state too, so it stops at the same place.
        try {
            task.pause();
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage().contains("WHERE k33"));
        }
    }

    @Test
    public void modeOneAsksForTheRestOfThePartialFileAndModeZeroForAll() throws Exception {
        DownloadManager.getInstance(context);
        File target = new File(context.getCacheDir(), "game.apk");
        try (FileOutputStream partial = new FileOutputStream(target.getPath() + "k67")) {
            partial.write(new byte[1234]);
        }
        DownloadTask resumed = new DownloadTask("http://store.example/app.apk", target, 1);
        assertEquals(Map.of("k70", "k691234-"), resumed.getConnection().getRequest().getHeaders());
        assertEquals(1234, resumed.getDownloadedBytes());

        DownloadTask whole = new DownloadTask("http://store.example/app.apk", target, 0);
        assertEquals(Map.of("k70", "k71"), whole.getConnection().getRequest().getHeaders());
        assertEquals(0, whole.getDownloadedBytes());
    }

    @Test
    public void restartReadsTasksBackAsFailedAndStopsDroppingOneOlderThan30Days() throws Exception {
        DownloadManager.getInstance(context);
        TaskDao dao = new TaskDao(context);
        dao.insert(row("http://store.example/a.apk", System.currentTimeMillis() - 29L * 24 * 3600 * 1000));

        StandIn.forget(DownloadManager.class);
        DownloadTask task = (DownloadTask) DownloadManager.getInstance(context).getTasks().get(0);
        assertEquals("http://store.example/a.apk", task.getUrl());
        assertEquals(5, task.getState());
        // retry() starts it again, and saving its new state stops on the hidden where clause.
        try {
            task.retry();
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage().contains("WHERE k33"));
        }

        dao.insert(row("http://store.example/b.apk", System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        StandIn.forget(DownloadManager.class);
        try {
            DownloadManager.getInstance(context);
            fail("the expired task is deleted through the where clause");
        } catch (SQLiteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("DELETE FROM k21 WHERE k33"));
            assertEquals("delete", e.getStackTrace()[indexOf(e, TaskDao.class.getName())].getMethodName());
        }
    }

    @Test
    public void aPausedTaskReadBackStartsAgainOnResumeAndOnANewDownloadOfIt() throws Exception {
        DownloadManager.getInstance(context);
        TaskDao dao = new TaskDao(context);
        Record record = new Record();
        record.url = "http://store.example/b.apk";
        for (String url : new String[]{"http://store.example/a.apk", record.url}) {
            TaskRecord paused = row(url, System.currentTimeMillis());
            paused.state = 0;
            paused.filePath = CacheFiles.getCacheFile(0, url).getPath();
            dao.insert(paused);
            new File(paused.filePath).getParentFile().mkdirs();
            try (FileOutputStream partial = new FileOutputStream(paused.filePath + "k67")) {
                partial.write(new byte[100]);
            }
        }

        StandIn.forget(DownloadManager.class);
        List<?> tasks = DownloadManager.getInstance(context).getTasks();
        DownloadTask task = (DownloadTask) tasks.get(0);
        assertEquals(0, task.getState());
        assertEquals(0, ((DownloadTask) tasks.get(1)).getState());
        // Each starts again, and saving the new state stops on the hidden where clause.
        try {
            task.resume();
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage().contains("WHERE k33"));
        }
        assertEquals(1, task.getState());
        try {
            DownloadLauncher.download(context, record, new DownloadListener[0]);
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage().contains("WHERE k33"));
        }
    }

    @Test
    public void theDaoTakesQueriesAndInsertsFromTwoThreadsAtOnce() throws Exception {
        TaskDao dao = new TaskDao(context);
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                dao.insert(row("http://store.example/" + i + ".apk", System.currentTimeMillis()));
            }
        });
        writer.start();
        for (int i = 0; i < 200; i++) {
            dao.queryAll();
        }
        writer.join();
        assertEquals(List.of(), uncaught);
        assertEquals(200, dao.queryAll().size());
    }

    private TaskRecord row(String url, long createdTime) {
        TaskRecord row = new TaskRecord();
        row.url = url;
        row.filePath = new File(context.getCacheDir(), "a.apk").getPath();
        // The task's state: 2, downloading.
        row.state = 2;
        row.createdTime = createdTime;
        return row;
    }

    private static int indexOf(Throwable e, String className) {
        StackTraceElement[] trace = e.getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(className)) {
                return i;
            }
        }
        throw new AssertionError(className + " not in " + e);
    }
}
