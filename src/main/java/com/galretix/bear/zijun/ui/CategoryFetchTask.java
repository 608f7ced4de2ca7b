package com.galretix.bear.zijun.ui;

import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.thread.Task;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Loads a category panel's items in the background: the JSON array of records at the panel record's url. It hands
 * the list, or the failure, to the panel's AdapterUpdateHandler.
 */
class CategoryFetchTask implements Task {

    private final CategoryPanel panel;

    CategoryFetchTask(CategoryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(panel.appInfo.url).openConnection();
            JSONArray array;
            InputStream in = connection.getInputStream();
            try {
                array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
            List<Record> items = new ArrayList<Record>();
            for (int i = 0; i < array.length(); i++) {
                items.add(Record.fromJson(array.getJSONObject(i)));
            }
            panel.handler.obtainMessage(AdapterUpdateHandler.LOADED, items).sendToTarget();
        } catch (Exception e) {
            panel.handler.obtainMessage(AdapterUpdateHandler.FAILED, e).sendToTarget();
        }
    }
}
