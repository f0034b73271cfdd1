/*
 * Records a font scale level and value in static state and marks it ready. It also files the value
 * under the current key in a map while that key is non-empty.
 */
package com.vivo.discuss;

import android.text.TextUtils;

import java.util.HashMap;

public class FontScale {
    private static String currentKey = "";
    private static HashMap<String, Float> scaleByKey = new HashMap<String, Float>();
    private static int scaleLevel = 0;
    private static float scaleValue;
    private static boolean ready = false;

    public static void setScale(int level, float scale) {
        // Level 3 with scale 1.2 is stored as given. Level 0 stores 5.0 whatever scale is passed.
        // A negative level, or a positive level with scale at most 0.1, changes nothing.
        if (level > 0 && scale > 0.1) {
            scaleLevel = level;
            scaleValue = scale;
            ready = true;
            if (currentKey != null && !TextUtils.isEmpty(currentKey)) {
                scaleByKey.put(currentKey, scaleValue);
            }
        } else if (level == 0) {
            scaleLevel = level;
            scaleValue = 5.0f;
            ready = true;
            if (currentKey != null && !TextUtils.isEmpty(currentKey)) {
                scaleByKey.put(currentKey, scaleValue);
            }
        }

    }

}
