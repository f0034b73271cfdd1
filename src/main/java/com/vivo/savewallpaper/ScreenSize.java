/*
 * Lazily reads the display width and height once from ThemeHelper's resources into static fields,
 * with -1 marking not yet loaded, and caches half the width as the small width. The cached values
 * are kept for the life of the process, so later changes such as rotation are not picked up.
 */
package com.vivo.savewallpaper;

import android.util.Log;

import com.example.vivotest.ThemeHelper;

public class ScreenSize {

    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int smallScreenWidth = -1;

    public static int getScreenWidth() {

        if (screenWidth < 0) {
            screenWidth = ThemeHelper.getInstance().getResources().getDisplayMetrics().widthPixels;
            Log.d("Display", "screenWidth, load value: " + screenWidth);
        }

        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight < 0) {
            screenHeight = ThemeHelper.getInstance().getResources().getDisplayMetrics().heightPixels;
            Log.d("Display", "screenHeight, load value: " + screenHeight);
        }
        return screenHeight;
    }

    public static int getSmallScreenWidth() {

        if (smallScreenWidth < 0) {
            // Integer division, so a width of 1080 gives 540 and 1081 also gives 540.
            smallScreenWidth = getScreenWidth() / 2;
            Log.d("Display", "smallWidth, load value: " + smallScreenWidth);
        }
        return smallScreenWidth;
    }
}
