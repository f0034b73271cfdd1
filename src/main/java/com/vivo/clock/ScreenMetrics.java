/*
 * Works out and caches screen sizes in pixels for the main and second display. getScreenWidth and
 * getScreenHeight take the width from the app's display metrics and prefer a height from a fixed
 * width-to-height table. They fall back to the reported height and swap sides when the width comes
 * out larger, so results are portrait. getRealScreenHeight reads real metrics from a Display
 * looked up by id in a map filled once from MiscUtils.getDisplays. State is static and filled on
 * first use, with -1 meaning not yet computed.
 */
package com.vivo.clock;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;

import com.example.vivotest.ThemeHelper;

public class ScreenMetrics {

    private static int screenWidth = -1;
    private static int screenHeight = -1;

    private static int realScreenHeight = -1;
    private static int cachedWidthHint = -1;
    private static int cachedHeightHint = -1;
    private static float cachedDensity = -1.0F;
    private static int cachedDpi = -1;

    /**
     * Maps common portrait widths to heights. SparseIntArray.get returns 0 for a width not listed,
     * and callers treat 0 as not found.
     */
    private static SparseIntArray resolutionTable = new SparseIntArray();
    private static SparseArray<Display> displayById = new SparseArray<>();

    public static int getScreenWidth() {
        if (screenWidth < 0) {
            initResolutionTable();
            screenWidth = ThemeHelper.getInstance().getResources().getDisplayMetrics().widthPixels;
            // A reported width of 1080 maps to 1920; a width of 1200 is not listed, so the
            // reported height is used.
            screenHeight = getHeightForWidth(screenWidth);
            if (screenHeight == 0) screenHeight = ThemeHelper.getInstance().getResources().getDisplayMetrics().heightPixels;
            // A landscape reading is turned to portrait. For 1920x1080, the width becomes 1080 and
            // the height becomes 1920 from the table, or the old width if the short side is not
            // listed.
            if (screenWidth > screenHeight && screenWidth != 0) {
                Log.d("Display", "screenWidth maybe error: screenWidth:" + screenWidth + "," + screenHeight);
                int longSide = screenWidth;
                screenWidth = screenHeight;
                screenHeight = getHeightForWidth(screenWidth);
                if (screenHeight == 0) screenHeight = longSide;
            }
            Log.d("Display", "screenWidth:" + screenWidth + "," + screenHeight);
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight < 0) {
            initResolutionTable();
            // On its first run getScreenWidth sets both fields. The height is then recomputed here
            // by a simpler rule that copies the width when the width still exceeds the height.
            screenWidth = getScreenWidth();
            screenHeight = getHeightForWidth(screenWidth);
            if (screenHeight == 0) screenHeight = ThemeHelper.getInstance().getResources().getDisplayMetrics().heightPixels;
            if (screenWidth > screenHeight && screenWidth != 0) {
                Log.d("Display", "screenHeight maybe error: screenWidth:" + screenWidth + "," + screenHeight);
                screenHeight = screenWidth;
            }
            Log.d("Display", "screenHeight:" + screenWidth + "," + screenHeight);
        }
        return screenHeight;
    }

    private static void initResolutionTable() {
        try {
            // A table with six entries was filled by an earlier call.
            if (resolutionTable.size() == 6) return;
            resolutionTable.put(320, 480);
            resolutionTable.put(480, 800);
            resolutionTable.put(540, 960);
            resolutionTable.put(720, 1280);
            resolutionTable.put(1080, 1920);
            resolutionTable.put(1440, 2560);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getHeightForWidth(int screenWidth) {
        try {
            if (resolutionTable != null) {
                return resolutionTable.get(screenWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getRealScreenHeightDefault() {
        return getRealScreenHeight(0);
    }

    /**
     * Any id other than 0 selects display 4096. If that display is missing, the metrics stay zero
     * and the last computed realScreenHeight is returned, which is -1 before any success.
     */
    public static int getRealScreenHeight(int screenId) {
        initDisplays();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = null;
        if (screenId == 0) {
            display = displayById.get(0);
        } else {
            display = displayById.get(4096);
        }
        if (display != null) {
            display.getRealMetrics(displayMetrics);
            realScreenHeight = displayMetrics.heightPixels;
        }
        int px = displayMetrics != null ? displayMetrics.widthPixels : 0;
        // A landscape reading uses the width as the height, so real metrics of 2400x1080 give
        // 2400.
        if (px > realScreenHeight && px != 0) {
            Log.d("Display", "realScreenHeight maybe error: screenWidth:" + px + "," + realScreenHeight);
            realScreenHeight = px;
        }
        Log.v("Display", "screenId = " + screenId + " sRealScreenHeight = " + realScreenHeight);
        return realScreenHeight;
    }

    private static void initDisplays() {
        // Filled only once, so displays added later are not picked up.
        if (displayById.size() > 0) return;
        for (Display display : MiscUtils.getDisplays()) {
            displayById.put(display.getDisplayId(), display);
        }
    }
}
