/*
 * Stand-in for the device's lock-screen wallpaper manager, com.vivo.common.utils.VivoWallpaperManager,
 * which CanvasActivity reaches by reflection. It hands back the lock-screen wallpaper the device
 * keeps in /data/bbkcore/lockscreen, decoded, or null when there is none.
 */
package com.vivo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class VivoWallpaperManager {

    private static final String LOCKSCREEN_FILE = "/data/bbkcore/lockscreen";

    public static VivoWallpaperManager getInstance(Context context) {
        return new VivoWallpaperManager();
    }

    /** The flag the app passes (false) changes nothing in this stand-in. */
    public Bitmap getLockScreen(boolean flag) {
        return BitmapFactory.decodeFile(LOCKSCREEN_FILE);
    }
}
