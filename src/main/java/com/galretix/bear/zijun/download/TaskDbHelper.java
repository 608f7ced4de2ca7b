/*
 * Creates and versions the SQLite database behind TaskDao, whose file and single table share one
 * name. An upgrade from any older version drops the table and builds it again, so all saved tasks
 * are lost when the version number rises.
 */
package com.galretix.bear.zijun.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galretix.bear.zijun.util.StringResources;

class TaskDbHelper extends SQLiteOpenHelper {

    TaskDbHelper(Context context) {
        // Version 9; raising it makes onUpgrade run, and with it the drop.
        super(context, TaskDao.tableName, null, 9);
    }

    public void onCreate(SQLiteDatabase db) {
        // The createdTime default is this creation moment written into the schema text, not a
        // value taken per row.
        long timeMillis = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE if not EXISTS ");
        builder.append(TaskDao.tableName).append(" (");
        // A separate integer primary key; the id column below is plain data.
        builder.append(StringResources.getString(22)).append(" INTEGER PRIMARY KEY,");
        builder.append("id").append(" INTEGER,");
        builder.append(StringResources.getString(23)).append(" TEXT,");
        builder.append(StringResources.getString(24)).append(" TEXT,");
        builder.append(StringResources.getString(25)).append(" LONG,");
        builder.append(StringResources.getString(26)).append(" LONG,");
        builder.append(StringResources.getString(27)).append(" INTEGER,");
        builder.append(StringResources.getString(28)).append(" TEXT,");
        builder.append(StringResources.getString(29)).append(" TEXT,");
        builder.append(StringResources.getString(30)).append(" INTEGER, ");
        builder.append(StringResources.getString(31)).append(" TEXT, ");
        builder.append(StringResources.getString(32)).append(" LONG DEFAULT ").append(timeMillis).append(");");
        db.execSQL(builder.toString()
        );
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ")
                .append(TaskDao.tableName).toString()
        );
        onCreate(db);
    }
}
