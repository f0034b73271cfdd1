/*
 * Prepares the clock resource directory for a display before a theme is written into it.
 * applyTheme gets the directory from getThemeDir, empties it of files and most subdirectories,
 * creates it if needed and then opens its permissions through MiscUtils. getThemeDir only yields a
 * path for category 7 on display 0 or 4096, so other inputs make applyTheme do nothing.
 * deleteRecursively removes subtrees, and cleanFiles walks a tree to reopen permissions.
 */
package com.vivo.clock;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class ApplyThemeUtils {
    public static void applyTheme(int categoryType, int displayId) {
        Log.v("ApplyThemeUtils", "displayId = " + displayId);
        // Display id 2 stands for both screens: the call is repeated for 4096 and then 0, and
        // nothing else runs for id 2 itself.
        if (displayId == 2) {
            applyTheme(categoryType, 4096);
            applyTheme(categoryType, 0);
            return;
        }
        String path = getThemeDir(categoryType, displayId);
        if (!TextUtils.isEmpty(path)) {
            File md = new File(path);
            if (md.exists()) {
                if (md.isDirectory()) {
                    String[] files = md.list();
                    // A failed listing returns early and skips the permission step at the end.
                    if (files == null) {
                        return;
                    }
                    for (String file : files) {
                        File f = new File(md.getPath() + "/" + file);
                        if (f.isFile()) {
                            f.delete();
                        } else if (categoryType != 3 || !f.getName().contains("scene_")) {
                            // Subdirectories named .dwd or made only of digits are kept, as are
                            // scene_ directories under category 3, while loose files at this level
                            // are always deleted.
                            if (!(".dwd".equals(f.getName()) || TextUtils.isDigitsOnly(f.getName())))
                                deleteRecursively(f);
                        }
                    }
                } else {
                    // A plain file sits where the directory belongs, so it is replaced by an empty
                    // directory.
                    md.delete();
                    md.mkdirs();
                }
            } else if (!md.mkdirs()) {
                return;
            }
            MiscUtils.setWorldAccessible(new File(path));
        }
    }

    public static String getThemeDir(int categoryType, int displayId) {
        String dir = "";
        if (categoryType == 7) {
            if (displayId == 0) {
                dir = ScreenClockPaths.path;
            } else if (displayId == 4096) {
                dir = "/data/bbkcore/smallscreenclock/";
            }
        }
        // Each lookup that finds a path also reapplies recursive permissions to that directory as
        // a side effect.
        if (!TextUtils.isEmpty(dir))
            MiscUtils.setPermissionsRecursive(new File(dir));
        return dir;
    }

    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            String[] files = f.list();
            if (files != null) {
                for (String file : files) {
                    File ff = new File(f.getPath() + "/" + file);
                    if (ff.isFile()) {
                        ff.delete();
                    } else {
                        deleteRecursively(ff);
                    }
                }
            }
            // Children are removed first because a directory that is not empty cannot be deleted.
            f.delete();
        } else {
            f.delete();
        }
    }

    public static void cleanFiles(File f) {
        MiscUtils.setWorldAccessible(f);
        // The .dwd directory itself is still made accessible, but its contents are not visited.
        if (f.isDirectory() && !".dwd".equals(f.getName())) {
            File[] fs = f.listFiles();
            if (fs != null) {
                for (File ff : fs) {
                    cleanFiles(ff);
                }
            }
        }
    }
}
