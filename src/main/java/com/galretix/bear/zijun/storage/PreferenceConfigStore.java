package com.galretix.bear.zijun.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.galretix.bear.zijun.model.LabelLevel;
import com.galretix.bear.zijun.model.Record;
import com.galretix.bear.zijun.store.TaskStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A TaskStore in the app's preferences: its records and labels as JSON, a range, a path, a name and a status. */
public class PreferenceConfigStore implements TaskStore {

    private final SharedPreferences preferences;

    public PreferenceConfigStore(Context context) {
        preferences = context.getSharedPreferences("zijun_tasks", Context.MODE_PRIVATE);
    }

    private JSONArray read(String key) {
        try {
            return new JSONArray(preferences.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    public void add(Record entry) {
        addAll(new Record[]{entry});
    }

    @Override
    public void addAll(Record[] entries) {
        JSONArray items = read("items");
        try {
            for (Record entry : entries) {
                items.put(entry.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        preferences.edit().putString("items", items.toString()).apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    /** The record whose package name is key, or null. */
    @Override
    public Record findByKey(String key) {
        for (Record record : getAllItems()) {
            if (key.equals(record.remark)) {
                return record;
            }
        }
        return null;
    }

    @Override
    public Record getItem(int index) {
        return Record.fromJson(read("items").optJSONObject(index));
    }

    @Override
    public Record[] getAllItems() {
        JSONArray items = read("items");
        Record[] records = new Record[items.length()];
        for (int i = 0; i < records.length; i++) {
            records[i] = Record.fromJson(items.optJSONObject(i));
        }
        return records;
    }

    @Override
    public LabelLevel[] getAllLabels() {
        JSONArray labels = read("labels");
        LabelLevel[] result = new LabelLevel[labels.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new LabelLevel();
            result[i].label = labels.optJSONObject(i).optString("label", null);
            result[i].level = labels.optJSONObject(i).optInt("level");
        }
        return result;
    }

    /** The label saved at index. */
    @Override
    public String getValue(int index) {
        return getAllLabels()[index].label;
    }

    @Override
    public void saveAll(LabelLevel[] entries) {
        JSONArray labels = new JSONArray();
        try {
            for (LabelLevel entry : entries) {
                labels.put(new JSONObject().put("label", entry.label).put("level", entry.level));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        preferences.edit().putString("labels", labels.toString()).apply();
    }

    @Override
    public void setRange(int start, int end) {
        preferences.edit().putInt("start", start).putInt("end", end).apply();
    }

    /** Whether start..end lies within the range set last. */
    @Override
    public boolean isInRange(int start, int end) {
        return preferences.contains("start") && start >= preferences.getInt("start", 0) && end <= preferences.getInt("end", 0);
    }

    @Override
    public void setPath(String path) {
        preferences.edit().putString("path", path).apply();
    }

    @Override
    public String getPath() {
        return preferences.getString("path", null);
    }

    @Override
    public void setName(String name) {
        preferences.edit().putString("name", name).apply();
    }

    @Override
    public String getName() {
        return preferences.getString("name", null);
    }

    /** The address of the file that the path and name name. */
    @Override
    public String getUrl() {
        return Uri.fromFile(new File(getPath(), getName())).toString();
    }

    @Override
    public void setStatus(int status) {
        preferences.edit().putInt("status", status).apply();
    }
}
