package com.galretix.bear.zijun.store;

import com.galretix.stubs.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galretix.bear.zijun.model.LabelLevel;
import com.galretix.bear.zijun.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void taskStoreGivesBackWhatItKeptAfterARestart() throws Exception {
        DownloadStoreProvider.instance = null;
        TaskStore store = DownloadStoreProvider.getInstance(context).getStore();
        Record record = new Record();
        record.address = "Puzzle";
        record.remark = "com.example.puzzle";
        store.add(record);
        LabelLevel label = new LabelLevel();
        label.label = "top";
        label.level = 2;
        store.saveAll(new LabelLevel[]{label});
        store.setRange(10, 30);
        store.setPath("/sdcard/games");
        store.setName("puzzle.apk");

        DownloadStoreProvider.instance = null;
        TaskStore again = DownloadStoreProvider.getInstance(context).getStore();
        assertEquals("Puzzle", again.findByKey("com.example.puzzle").address);
        assertNull(again.findByKey("com.example.other"));
        assertEquals(1, again.getAllItems().length);
        assertEquals("top", again.getValue(0));
        assertEquals(2, again.getAllLabels()[0].level);
        assertTrue(again.isInRange(10, 30));
        assertFalse(again.isInRange(5, 20));
        assertEquals("file:///sdcard/games/puzzle.apk", again.getUrl());
        again.clear();
        assertEquals(0, again.getAllItems().length);
    }

    @Test
    public void keyValueStoreReadsItsExternalFile() throws Exception {
        StandIn.forget(StoreProvider.class);
        KeyValueStore store = StoreProvider.getInstance(context).getStore();
        assertFalse(store.contains("shown"));
        try (FileWriter out = new FileWriter(new File(context.getExternalFilesDir(null), "config.properties"))) {
            out.write("shown=1700000000000\n");
        }
        StandIn.forget(StoreProvider.class);
        store = StoreProvider.getInstance(context).getStore();
        assertTrue(store.contains("shown"));
        assertEquals(1700000000000L, store.getLong("shown"));
        assertEquals(0, store.getLong("other"));
    }
}
