/*
 * Caches device facts and pushes a chosen clock style into the nightpearl preferences through
 * PrefsUtils. The installed version of com.vivo.nightpearl and whether a display with id 4096
 * exists are each looked up once and kept in static fields. setScreenOffRemindStyle turns a
 * ThemeItem's package id into a numeric style, stores it per display and makes sure the aod switch
 * is on.
 */
package com.vivo.clock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

import com.example.vivotest.ThemeHelper;
import com.vivo.banner.ThemeItem;

public class DeviceUtils {
    private static String versionName;

    public static String getVersionName(Context context) {
        // A failed lookup leaves versionName null, so the next call queries the package manager
        // again.
        if (versionName == null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(NIGHT_PEARL_PACKAGE, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Log.v(TAG, "versionName = " + versionName);
        return versionName;
    }

    public static boolean isBaseVersion(Context context) {
        // True only when nightpearl reports exactly "1.0"; a missing package gives false.
        return "1.0".equals(getVersionName(context));
    }

    /**
     * 设备支持子屏状态
     * -1 未初始化
     * 0  无子屏
     * 1  双屏
     */
    private static int externalDisplayState = -1;

    /**
     * 是否支持双屏幕显示
     *
     * @return true:支持双屏显示 false:不支持
     */
    public static boolean hasSecondaryDisplay() {
        // The answer is cached after the first query, so a display that appears later is not
        // noticed.
        if (externalDisplayState >= 0) {
            return (externalDisplayState == 1);
        }
        DisplayManager displayManager = (DisplayManager) ThemeHelper.getInstance()
                .getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(4096);
        externalDisplayState = display != null ? 1 : 0;
        return (externalDisplayState == 1);
    }

    private static final String TAG = "DeviceUtils";
    private static final String NIGHT_PEARL_PACKAGE = "com.vivo.nightpearl";

    public static void setScreenOffRemindStyle(ThemeItem item) {
        if (item == null) return;
        String pkgId = item.getPackageId();
        Log.d(TAG, "setScreenOffRemindStyle pkgId = " + pkgId);
        int id = item.getDisplayId();
        // 20000 is kept when the package id is not an integer, so a pkgId of "abc" yields style
        // 20000 while "20013" yields 20013.
        int styleId = 20000;
        try {
            styleId = Integer.parseInt(pkgId);
        } catch (Exception e) {
        }
        Log.d(TAG, "setScreenOffRemindStyle style = " + styleId);
        // Id 2 writes the style to both display 0 and display 4096 and turns on the switch of
        // each.
        if (id == 2) {
            PrefsUtils.setClockStyle(styleId, 0);
            PrefsUtils.setClockStyle(styleId, 4096);
            if (!PrefsUtils.isAodSwitchOn(0)) {
                PrefsUtils.enableAodSwitch(0);
            }
            if (!PrefsUtils.isAodSwitchOn(4096)) {
                PrefsUtils.enableAodSwitch(4096);
            }
        } else {
            PrefsUtils.setClockStyle(styleId, id);
        }
        // Runs for every id, so for id 2 the switch stored under id 2 is checked and set as well.
        if (!PrefsUtils.isAodSwitchOn(id)) {
            PrefsUtils.enableAodSwitch(id);
        }
        return;
    }
}
