/*
 * Stand-in for the magazine app's content provider content://com.vivo.magazine/ on the device:
 * its tables t_setting, t_imgs and t_types in an SQLite database. It answers the queries the
 * lock-screen screens make (their own selections and sort orders) and takes the rows a run gives
 * it through insert(). MagazineHost registers it with Robolectric.
 */
package com.example.vivotest.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class MagazineProvider extends ContentProvider {

    public static final String AUTHORITY = "com.vivo.magazine";
    private static final List<String> TABLES = Arrays.asList("t_setting", "t_imgs", "t_types");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE t_setting (id INTEGER PRIMARY KEY, is_enable INTEGER)");
                db.execSQL("CREATE TABLE t_imgs (id INTEGER PRIMARY KEY, url_local TEXT, img_type INTEGER,"
                        + " is_collection INTEGER DEFAULT 0, del_flag INTEGER DEFAULT 0, down_status INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE t_types (type_id INTEGER PRIMARY KEY, is_choise INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                throw new UnsupportedOperationException("one version only");
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("unknown table: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
