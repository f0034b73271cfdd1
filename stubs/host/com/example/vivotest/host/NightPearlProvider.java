/*
 * Stands in for the screen-off clock app's settings provider (content://com.vivo.nightpearl.cp.sp),
 * which belongs to another app. It keeps what is written through update (a setting per path, per
 * display when the values carry "displayId") and answers queries in the cursor's extras, as the clock
 * code reads them: aod_switch and style (the selection is the display; one never written is left
 * out), use_aod_infinity, has_bkg (what was last written as online_aod_has_bkg).
 */
package com.example.vivotest.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class NightPearlProvider extends ContentProvider {

    public static final String AUTHORITY = "com.vivo.nightpearl.cp.sp";

    private final Map<String, Object> settings = new HashMap<>();

    private static String key(String name, Object displayId) {
        return displayId == null ? name : name + "@" + displayId;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = uri.getLastPathSegment();
        if (values == null || !values.containsKey(name)) {
            return 0;
        }
        settings.put(key(name, values.get("displayId")), values.get(name));
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String name = uri.getLastPathSegment();
        Bundle extras = new Bundle();
        if ("aod_switch".equals(name) || "style".equals(name)) {
            Object value = settings.get(key(name, selection));
            if (value != null) {
                extras.putInt(name, (Integer) value);
            }
        } else if ("use_aod_infinity".equals(name)) {
            extras.putBoolean(name, Boolean.TRUE.equals(settings.get(name)));
        } else if ("has_bkg".equals(name)) {
            extras.putBoolean(name, Boolean.TRUE.equals(settings.get("online_aod_has_bkg")));
        } else {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[0]);
        cursor.setExtras(extras);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
