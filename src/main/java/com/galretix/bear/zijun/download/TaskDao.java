/*
 * Persists TaskRecord rows in one SQLite table whose name and column names come from string
 * resources. Each method opens the database through TaskDbHelper, does one query, insert, delete
 * or update, and closes it again. The methods are synchronized, so these open-close cycles never
 * overlap on one instance. Delete and update select rows by the record's url and filePath, not by
 * its id field.
 */
package com.galretix.bear.zijun.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galretix.bear.zijun.util.StringResources;

import java.util.ArrayList;
import java.util.List;

class TaskDao {

    /**
     * Also passed to TaskDbHelper as the database name, so the file and the table share it.
     */
    static String tableName = StringResources.getString(21);

    private TaskDbHelper dbHelper;

    public TaskDao(Context context) {
        dbHelper = new TaskDbHelper(context);
    }

    /**
     * Reads every row with no filter or ordering; an empty table gives an empty list. Column
     * indexes are looked up by name on each row.
     */
    public synchronized List queryAll() {
        List tasks = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            TaskRecord task = new TaskRecord();
            // The id column holds the task's own id, separate from the table's primary key column.
            task.id = cursor.getInt(cursor.getColumnIndex("id"));
            task.url = cursor.getString(cursor.getColumnIndex(StringResources.getString(23)));
            task.filePath = cursor.getString(cursor.getColumnIndex(StringResources.getString(24)));
            task.downloadedBytes = cursor.getLong(cursor.getColumnIndex(StringResources.getString(25)));
            task.totalBytes = cursor.getLong(cursor.getColumnIndex(StringResources.getString(26)));
            task.state = cursor.getInt(cursor.getColumnIndex(StringResources.getString(27)));
            task.mimeType = cursor.getString(cursor.getColumnIndex(StringResources.getString(28)));
            task.md5 = cursor.getString(cursor.getColumnIndex(StringResources.getString(29)));
            task.mode = cursor.getInt(cursor.getColumnIndex(StringResources.getString(30)));
            task.tag = cursor.getString(cursor.getColumnIndex(StringResources.getString(31)));
            task.createdTime = cursor.getLong(cursor.getColumnIndex(StringResources.getString(32)));
            tasks.add(task);
        }
        cursor.close();
        db.close();
        return tasks;
    }

    /**
     * Writes every field, including createdTime, so the column default from TaskDbHelper never
     * applies to rows added here.
     */
    public synchronized void insert(TaskRecord info) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put(StringResources.getString(23), info.url);
        values.put(StringResources.getString(24), info.filePath);
        values.put(StringResources.getString(25), info.downloadedBytes);
        values.put(StringResources.getString(26), info.totalBytes);
        values.put(StringResources.getString(27), info.state);
        values.put(StringResources.getString(28), info.mimeType);
        values.put(StringResources.getString(29), info.md5);
        values.put(StringResources.getString(30), info.mode);
        values.put(StringResources.getString(31), info.tag);
        values.put(StringResources.getString(32), info.createdTime);
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * Deletes the rows matched by the resource-33 where clause, with the record's url and file
     * path as its two arguments; the id is not used.
     */
    public synchronized void delete(TaskRecord info) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String whereClause = StringResources.getString(33);
        db.delete(tableName, whereClause, new String[]{info.url, info.filePath});
        db.close();
    }

    /**
     * Rewrites every column of the matched rows from the record, id included; when no row matches,
     * nothing is written and no row is inserted.
     */
    public synchronized void update(TaskRecord info) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put(StringResources.getString(23), info.url);
        values.put(StringResources.getString(24), info.filePath);
        values.put(StringResources.getString(25), info.downloadedBytes);
        values.put(StringResources.getString(26), info.totalBytes);
        values.put(StringResources.getString(27), info.state);
        values.put(StringResources.getString(28), info.mimeType);
        values.put(StringResources.getString(29), info.md5);
        values.put(StringResources.getString(30), info.mode);
        values.put(StringResources.getString(31), info.tag);
        values.put(StringResources.getString(32), info.createdTime);
        db.update(tableName,
                values,
                StringResources.getString(33),
                new String[]{info.url, info.filePath});
        db.close();
    }
}
