/*
 * Grants file permissions along a directory path, reads display information from system services,
 * and splits comma-separated URL lists kept in shared preferences. The focused-screen lookup
 * caches both the service object and its reflected method in static fields, so the lookups are
 * done once per process unless the service lookup returned null.
 */
package com.vivo.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.example.vivotest.ThemeHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MiscUtils {
    private static final String TAG = "m";
    private static Object displayService;
    private static Method getFocusedDisplayMethod;

    @SuppressLint({"SetWorldReadable"})
    public static void setWorldAccessible(File outFile) {
        // Executable and readable for every user, writable only by the owner; the boolean results
        // are ignored.
        outFile.setExecutable(true, false);
        outFile.setReadable(true, false);
        outFile.setWritable(true, true);
    }

    /**
     * Walks up through parent directories until one is missing or ends in ".dwd", and lets everyone
     * pass through each of them, nothing more. Below fromFile it touches only the direct regular
     * files, not subdirectories.
     */
    public static void setPermissionsRecursive(File fromFile) {
        if (fromFile != null) {
            setWorldAccessible(fromFile);
            File parentFile = fromFile.getParentFile();
            while (parentFile != null && parentFile.exists() && !parentFile.getAbsolutePath().endsWith(".dwd")) {
                parentFile.setExecutable(true, false);
                parentFile = parentFile.getParentFile();
            }
            // listFiles() returns null when fromFile is not a directory or cannot be read, so a
            // plain file only gets its own permissions.
            File[] files = fromFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists() && files[i].isFile()) {
                        setWorldAccessible(files[i]);
                    }
                }
            }
        }
    }

    public static int getFocusedScreenId() {
        // A null service is looked up again on each call; once found, it stays cached.
        if (displayService == null) {
            displayService = ThemeHelper.getInstance().getSystemService("multidisplay");
        }
        if (displayService == null) {
            // 0 is the fallback id, also used below when the reflective call yields null.
            return 0;
        }
        if (getFocusedDisplayMethod == null) {
            getFocusedDisplayMethod = com.evmerel.theme.util.ReflectionUtils.maybeGetMethod(displayService.getClass(), "getFocusedDisplayId");
        }
        Object returnObj = com.evmerel.theme.util.ReflectionUtils.invoke(getFocusedDisplayMethod, displayService);

        int result = 0;
        if (returnObj != null) {
            // The reflected method must return an Integer; any other type makes this cast throw
            // ClassCastException.
            result = (int) returnObj;
        }
        Log.v(TAG, "getFocusScreen id = " + result);
        return result;
    }

    public static Display[] getDisplays() {
        DisplayManager displayManager = (DisplayManager) ThemeHelper
                .getInstance().getSystemService("display");
        // Assumes the display service exists; a null lookup fails here with a
        // NullPointerException.
        return displayManager.getDisplays();
    }

    /**
     * Returns the non-empty entries stored under the key type_resId; for example, type 2 and resId
     * "15" read key "2_15", and a stored "a,,b" yields [a, b]. An empty resId or missing value
     * gives an empty list, never null.
     */
    public static ArrayList<String> getUrlInfoList(Context context, int type, String resId) {
        ArrayList<String> urlList = new ArrayList<>();

        if (TextUtils.isEmpty(resId)) {
            return urlList;
        }

        String urlInfo = context.getSharedPreferences("res_detail_urlinfo1",
                Context.MODE_PRIVATE).getString(type + "_" + resId, "");

        if (TextUtils.isEmpty(urlInfo)) {
            return urlList;
        }

        String[] urls = urlInfo.split(",");

        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                urlList.add(urls[i]);
            }
        }
        return urlList;
    }
}
