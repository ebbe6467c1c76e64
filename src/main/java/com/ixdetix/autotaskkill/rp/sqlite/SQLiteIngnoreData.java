/*
 * Stores app entries in the ignore_app_list table of the AppManagement database and reads them
 * back as IgnoreAppsDetail objects. Callers build an instance, call an open method, then use the
 * insert, update, delete and query methods. The inner SQLiteHelper creates the table on first
 * open. The insert, update and query methods re-fetch the database from the shared helper first,
 * while the delete methods use whatever database the last open stored.
 */
package com.ixdetix.autotaskkill.rp.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the ignore_app_list table. The helper and database fields are static, so all instances
 * share the last opened connection, and one of the open methods must run before any other method.
 * Each open closes the connection it replaces, so only the last one stays open.
 */
public class SQLiteIngnoreData {

    public static final String DATABASENAME = "AppManagement";
    public static final String IGNORE_APP_DATA_TABLE = "ignore_app_list";
    public static final String KEY_ROW_ID = "row_id";
    public static final String KEY_PID = "app_id";
    public static final String KEY_NAME = "app_name";
    public static final String KEY_PACKAGENAME = "app_package_name";


    public static final int DATABASE_VERSION = 1;

    /**
     * Only row_id has a constraint. app_id, app_name and app_package_name may repeat, so the same
     * app can be stored in several rows.
     */
    private static final String CREATE_IGNORE_APP_DATA_TABLE = "create table " + IGNORE_APP_DATA_TABLE + " (" + KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_PID + " INTEGER," + KEY_NAME + " VARCHAR," + KEY_PACKAGENAME + " VARCHAR);";

    private static SQLiteOpenHelper sqLiteHelper;
    private static SQLiteDatabase sqLiteDatabase;
    private Context context;
    /**
     * Reused as loop temporaries by the two list queries. Each row gets a new object, so the list
     * entries are distinct, and afterwards the field holds the last row read.
     */
    IgnoreAppsDetail appsDetail;
    IgnoreAppsDetail ignore_app_data;


    public SQLiteIngnoreData(Context context) {
        this.context = context;
    }

    public SQLiteIngnoreData open() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, DATABASENAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * getReadableDatabase usually returns the same writable database and falls back to read-only
     * only when it cannot open for writing, so this rarely differs from openToWrite.
     */
    public SQLiteIngnoreData openToRead() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, DATABASENAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteIngnoreData openToWrite() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, DATABASENAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Needs a prior open, because sqLiteHelper is null until then. The helper is shared, so this
     * also closes the connection every other instance uses.
     */
    public void close() {
        sqLiteHelper.close();
    }


    /**
     * Names are trimmed before storage, so a null name or package name throws a
     * NullPointerException.
     */
    public long InsertIngnoreAppData(IgnoreAppsDetail ignore_app_data) {
        //Open connection to write data
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        int pid = ignore_app_data.Appid;
        String name = ignore_app_data.ApplicationName;
        String packagename = ignore_app_data.PackageName;

        ContentValues values = new ContentValues();
        values.put(KEY_PID, pid);
        values.put(KEY_NAME, name.trim());
        values.put(KEY_PACKAGENAME, packagename.trim());
        // CONFLICT_IGNORE can only skip a row when a constraint fails, and row_id is never set
        // here. In practice this returns the new row_id, or -1 on failure.
        return sqLiteDatabase.insertWithOnConflict(IGNORE_APP_DATA_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);

    }

    /**
     * Rows are matched by the pid argument, but app_id is rewritten from the object. Passing 5
     * with an object whose Appid is 7 moves every row with app_id 5 to 7. Returns the number of
     * rows changed.
     */
    public long UpdateIngnoreAppData(int pid, IgnoreAppsDetail ignore_app_data) {

        //Open connection to write data
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        int pId = ignore_app_data.Appid;
        String name = ignore_app_data.ApplicationName;
        String packagename = ignore_app_data.PackageName;

        ContentValues values = new ContentValues();
        values.put(KEY_PID, pId);
        values.put(KEY_NAME, name.trim());
        values.put(KEY_PACKAGENAME, packagename.trim());
        return sqLiteDatabase.update(IGNORE_APP_DATA_TABLE, values, KEY_PID + "=" + pid, null);

    }

    //Delete all rows
    public void deleteAllData() {
        // There is no WHERE clause, so every row goes. AUTOINCREMENT keeps its counter, so later
        // row ids keep rising instead of restarting at 1.
        sqLiteDatabase.execSQL("DELETE FROM " + IGNORE_APP_DATA_TABLE);
    }

    //Delete rows by app name
    public void deleteDataByName(String name) {
        // The name is bound as an argument and must match exactly. Stored names are trimmed, so
        // "Maps " finds nothing, and a null name becomes the text "null".
        sqLiteDatabase.delete(IGNORE_APP_DATA_TABLE, KEY_NAME + "=?", new String[]{String.valueOf(name)});
    }

    //Delete rows by app id
    public void deleteDataByID(int pid) {
        // Removes every row sharing this app id, not only the first.
        sqLiteDatabase.delete(IGNORE_APP_DATA_TABLE, KEY_PID + "=" + pid, null);
    }

    /**
     * Rows come back by app_id descending, so ids 3, 10 and 7 return as 10, 7, 3. Any exception is
     * printed, and the rows added before it are still returned.
     */
    public List GetIgnoreAppDataSorted() {
        List<IgnoreAppsDetail> ignore_app_data_list = new ArrayList<>();

        try {

            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + IGNORE_APP_DATA_TABLE + " ORDER BY " + KEY_PID + " DESC", null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            int pid = cursor.getInt(cursor.getColumnIndex(KEY_PID));
                            String applicationname = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                            String packagename = cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME));

                            appsDetail = new IgnoreAppsDetail();

                            appsDetail.Appid = pid;
                            // Values are trimmed again on read, whereas getIgnoreAppList returns
                            // them as stored.
                            appsDetail.ApplicationName = applicationname.trim();
                            appsDetail.PackageName = packagename.trim();

                            ignore_app_data_list.add(appsDetail);

                        } while (cursor.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ignore_app_data_list;
    }

    //Check whether a row with the given app id already exists
    public boolean CheckIgnoreAppDataExist(int pid) {
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String strSearch = KEY_PID + "=" + pid;
        String strSQL = "SELECT * FROM " + IGNORE_APP_DATA_TABLE + " WHERE " + strSearch;

        Cursor cursor = sqLiteDatabase.rawQuery(strSQL, null);

        // Any row with this app id counts, including duplicates. The cursor is closed either way.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }

    }

    /**
     * Without ORDER BY, SQLite picks the row order. Unlike the sorted query, nothing catches
     * exceptions here, so they reach the caller.
     */
    public List getIgnoreAppList() {
        List<IgnoreAppsDetail> ignore_app_data_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + IGNORE_APP_DATA_TABLE, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        ignore_app_data = new IgnoreAppsDetail();

                        ignore_app_data.Appid = cursor.getInt(cursor.getColumnIndex(KEY_PID));
                        ignore_app_data.ApplicationName = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                        ignore_app_data.PackageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGENAME));

                        ignore_app_data_list.add(ignore_app_data);

                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return ignore_app_data_list;
    }

    /**
     * Static, so it works only after some instance has opened the shared helper. On an empty table
     * moveToFirst fails and getInt throws, which leaves -1. After rows 1 to 4 and a delete of row
     * 4 it returns 3, though the next insert still gets 5.
     */
    public static int GetLatestRowID(){
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        int latest_rowid = -1;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT "+KEY_ROW_ID+" FROM "+ IGNORE_APP_DATA_TABLE+" ORDER BY "+KEY_ROW_ID+" DESC;",null);

        try {
            cursor.moveToFirst();
            latest_rowid = cursor.getInt(0);
        }catch (Exception e){
        }

        cursor.close();

        return latest_rowid;
    }

    /**
     * The constructor ignores its name, factory and version arguments and always opens
     * AppManagement at version 1. onUpgrade therefore never runs until DATABASE_VERSION rises.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, DATABASENAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet, so the table is created once.
            db.execSQL(CREATE_IGNORE_APP_DATA_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // super.onOpen runs first, and then write-ahead logging is switched off on every open,
            // which leaves the database on the rollback journal.
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }
    }

}
