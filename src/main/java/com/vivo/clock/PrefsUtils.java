/*
 * Reads and writes nightpearl settings through a content provider, with one path per setting.
 * Readers go through QueryUtils.query and take the value from the cursor's extras Bundle rather
 * than its rows. Writers send ContentValues through the application ContentResolver that
 * ThemeHelper supplies. Each method catches and logs its exceptions, so a missing or failing
 * provider makes reads return 0 or false and writes do nothing.
 */
package com.vivo.clock;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.vivotest.ThemeHelper;

public class PrefsUtils {
    /**
     * The display id is passed as the third query argument as a string, so 4096 becomes "4096".
     * The result is 0 when the extras lack aod_switch.
     */
    public static int getAodSwitch(int displayId) {
        String id = String.valueOf(displayId);
        int aodSwitch = 0;

        String uri = "content://com.vivo.nightpearl.cp.sp/aod_switch";
        Uri u = Uri.parse(uri);
        Cursor aodCursor = null;
        try {
            aodCursor = QueryUtils.query(u, null, id, null, null);
            if (aodCursor != null) {
                Bundle res = aodCursor.getExtras();
                if (res != null) {
                    aodSwitch = res.getInt("aod_switch", 0);
                }
            }
        } catch (Exception e) {
            Log.v("PrefsUtils", "getAODSwitch e:" + e.getMessage());
        } finally {
            // The cursor is closed even when reading the extras throws.
            if (aodCursor != null) {
                try {
                    aodCursor.close();
                } catch (Exception e2) {}
            }
        }
        return aodSwitch;
    }

    public static boolean isAodSwitchOn(int displayId) {
        // Only 1 counts as on; any other stored value reads as off.
        return getAodSwitch(displayId) == 1;
    }

    public static boolean isUseAodInfinity() {
        String uri = "content://com.vivo.nightpearl.cp.sp/use_aod_infinity";
        Uri u = Uri.parse(uri);
        boolean usetAodInfinity = false;
        Cursor aodCursor = null;
        try {
            aodCursor = QueryUtils.query(u, null, null, null, null);
            if (aodCursor != null) {
                Bundle res = aodCursor.getExtras();
                if (res != null) {
                    // getBoolean gives false when the key is absent.
                    usetAodInfinity = res.getBoolean("use_aod_infinity");
                }
            }
        } catch (Exception e) {
            Log.v("PrefsUtils", "useAODInfinity e:" + e.getMessage());
        } finally {
            if (aodCursor != null) {
                try {
                    aodCursor.close();
                } catch (Exception e2) {}
            }
        }
        return usetAodInfinity;
    }

    public static boolean hasBkg() {
        String uri = "content://com.vivo.nightpearl.cp.sp/has_bkg";
        Uri u = Uri.parse(uri);
        boolean hasBkg = false;
        Cursor hasBkgCursor = null;
        try {
            hasBkgCursor = QueryUtils.query(u, null, null, null, null);
            if (hasBkgCursor != null) {
                Bundle res = hasBkgCursor.getExtras();
                if (res != null) {
                    hasBkg = res.getBoolean("has_bkg");
                }
            }
        } catch (Exception e) {
            Log.v("PrefsUtils", "hasBkg e:" + e.getMessage());
        } finally {
            if (hasBkgCursor != null) {
                try {
                    hasBkgCursor.close();
                } catch (Exception e2) {}
            }
        }
        return hasBkg;
    }

    /**
     * The display id goes into the values next to the switch; no selection is passed.
     */
    public static void setAodSwitch(int aodSwitch, int displayId) {
        String uri = "content://com.vivo.nightpearl.cp.sp/aod_switch";
        Uri u = Uri.parse(uri);
        ContentValues contentValues = new ContentValues();
        contentValues.put("aod_switch", Integer.valueOf(aodSwitch));
        contentValues.put("displayId", Integer.valueOf(displayId));
        try {
            ThemeHelper.getInstance().getContentResolver().update(u, contentValues, null, null);
        } catch (Exception e) {
            Log.v("PrefsUtils", "setAODSwitch e:" + e.getMessage());
        }
    }

    /**
     * DeviceUtils.setScreenOffRemindStyle calls this with a style parsed from a theme's package
     * id.
     */
    public static void setClockStyle(int style, int displayId) {
        String uri = "content://com.vivo.nightpearl.cp.sp/style";
        Uri u = Uri.parse(uri);
        ContentValues contentValues = new ContentValues();
        contentValues.put("style", Integer.valueOf(style));
        contentValues.put("displayId", Integer.valueOf(displayId));
        Log.v("PrefsUtils", "STYLE = " + style + " displayId = " + displayId);
        try {
            ThemeHelper.getInstance().getContentResolver().update(u, contentValues, null, null);
        } catch (Exception e) {
            Log.v("PrefsUtils", "setClockStyle e:" + e.getMessage());
        }
    }

    /**
     * Writes 1, the value isAodSwitchOn treats as on.
     */
    public static void enableAodSwitch(int displayId) {
        setAodSwitch(1, displayId);
    }

    /**
     * Written under its own path and key; hasBkg reads a different key.
     */
    public static void setOnlineAodHasBkg(boolean hasBkg) {
        String uri = "content://com.vivo.nightpearl.cp.sp/online_aod_has_bkg";
        Uri u = Uri.parse(uri);
        ContentValues contentValues = new ContentValues();
        contentValues.put("online_aod_has_bkg", Boolean.valueOf(hasBkg));
        try {
            ThemeHelper.getInstance().getContentResolver().update(u, contentValues, null, null);
        } catch (Exception e) {
            Log.v("PrefsUtils", "setOnlineAodHasBkg e:" + e.getMessage());
        }
    }

}
