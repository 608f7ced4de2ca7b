/*
 * Storage contract for Record entries and LabelLevel labels, plus a stored range, path, name, URL
 * and status; DownloadStoreProvider supplies the implementation used here.
 */
package com.galretix.bear.zijun.store;

import com.galretix.bear.zijun.model.LabelLevel;
import com.galretix.bear.zijun.model.Record;

public interface TaskStore {
    void add(Record entry);

    void addAll(Record[] entries);

    void clear();

    Record findByKey(String key);

    Record getItem(int index);

    Record[] getAllItems();

    LabelLevel[] getAllLabels();

    String getValue(int index);

    void saveAll(LabelLevel[] entries);

    void setRange(int start, int end);

    boolean isInRange(int start, int end);

    void setPath(String path);

    String getPath();

    void setName(String name);

    String getName();

    String getUrl();

    void setStatus(int status);
}
