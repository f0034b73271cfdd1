/*
 * Writes an integer into the system settings table, using the given context's application context
 * or, when it is null, the ThemeHelper instance.
 */
package com.vivo.clock;

import android.content.Context;
import android.provider.Settings;

import com.example.vivotest.ThemeHelper;

/**
 * Settings util class
 */
public class SettingsUtils {
    private static final String TAG = "k";
    
    public static void putSystemInt(Context context, String name, int value) {
        Context ctx = context != null ? context.getApplicationContext() : ThemeHelper.getInstance();
        Settings.System.putInt(ctx.getContentResolver(), name, value);
    }
}
