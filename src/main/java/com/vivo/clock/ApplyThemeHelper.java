/*
 * Unpacks a theme package, a zip file at the item's path, into the folder that
 * ApplyThemeUtils.getThemeDir gives for a category and display. Once the zip is closed, it passes
 * that folder to ApplyThemeUtils.cleanFiles. The shared instance holds no state, so its methods
 * depend on each other only through the files on disk. A static check reads the lock task mode
 * from the ActivityManager obtained through ThemeHelper.
 */
package com.vivo.clock;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.example.vivotest.ThemeHelper;
import com.vivo.banner.ThemeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Puts a package in place for a display: applyThemeRes clears the display's folder
 * (ApplyThemeUtils), applyItzTheme then unpacks the package's content into it.
 */
public class ApplyThemeHelper {
    private static ApplyThemeHelper instance;

    private ApplyThemeHelper() {}

    public static ApplyThemeHelper getInstance() {
        if (instance == null) {
            instance = new ApplyThemeHelper();
        }
        return instance;
    }

    public void applyThemeRes(int categoryType, int displayId) {
        ApplyThemeUtils.applyTheme(categoryType, displayId);
    }

    /**
     * Does nothing for a category and display that have no folder. Entries naming a parent folder
     * are skipped.
     */
    public void applyItzTheme(Context context, ThemeItem item, int categoryType, int displayId) throws IOException {
        String dir = ApplyThemeUtils.getThemeDir(categoryType, displayId);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // A package that cannot be opened throws IOException before the try, so nothing is written
        // and cleanFiles is not reached. A failure inside the loop also skips cleanFiles but
        // leaves the entries already written in place.
        ZipFile zipFile = new ZipFile(item.getPath());
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().contains("../")) {
                    continue;
                }
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not list a folder entry before the files in it, so each file makes
                // its own parent folders.
                target.getParentFile().mkdirs();
                InputStream inputStream = zipFile.getInputStream(entry);
                FileOutputStream outputStream = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read reports no more bytes; each entry's streams
                    // are closed before the next entry is opened.
                    while ((count = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(inputStream);
                }
            }
        } finally {
            IoUtils.closeZipFileQuietly(zipFile);
        }
        ApplyThemeUtils.cleanFiles(new File(dir));
    }

    public static boolean isLockTaskModeActive() {
        ActivityManager activityManager = (ActivityManager) ThemeHelper.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // LOCK_TASK_MODE_NONE means neither pinned nor locked; any other state counts as active.
        return activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
