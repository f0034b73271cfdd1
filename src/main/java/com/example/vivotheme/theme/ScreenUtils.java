/*
 * Keeps screen sizes in static fields shared by all callers. The defaults apply until
 * initScreenMetrics runs with a usable context, which then records the display's shorter and
 * longer sides and a thumbnail width.
 */
package com.example.vivotheme.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.example.vivotest.R;

public class ScreenUtils {
    public static int shortSide = 480;
    public static int longSide = 800;
    public static int thumbWidth = 160;

    public static void initScreenMetrics(Context mContext) {
        if (mContext == null) {
            return;
        }

        Resources resource = mContext.getResources();
        if (resource == null) {
            return;
        }

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        shortSide = dm.widthPixels;
        longSide = dm.heightPixels;
        // Sorted so the result does not depend on orientation: a 1920x1080 landscape display gives
        // shortSide 1080 and longSide 1920.
        if (shortSide > longSide) {
        	int tmp = shortSide;
            shortSide = longSide;
            longSide = tmp;
        }
        
        int thumbImageWidth = (int) mContext.getResources().getDimension(R.dimen.wallpaper_thumb_image_width);
		thumbWidth = thumbImageWidth / 2;
    }
}
