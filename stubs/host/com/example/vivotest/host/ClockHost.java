/*
 * The screen-off clock's part of the host (Robolectric stands in for the device): the clock app
 * com.vivo.nightpearl as an installed package with its settings provider (NightPearlProvider), the
 * internal storage volume the clock caches live on, and the clock folder of the main display,
 * /data/bbkcore/screenclock/.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public final class ClockHost {

    /** The clock app's version: what the detail screen compares a clock's version against. */
    public static final int NIGHT_PEARL_VERSION_CODE = 3100;

    private ClockHost() {
    }

    public static void install(Application app) throws IOException {
        PackageInfo nightPearl = new PackageInfo();
        nightPearl.packageName = "com.vivo.nightpearl";
        nightPearl.versionCode = NIGHT_PEARL_VERSION_CODE;
        nightPearl.versionName = "3.1.0.0";
        shadowOf(app.getPackageManager()).installPackage(nightPearl);

        // The clock list screen keeps its folder on the storage in a static; no clocks are there yet.
        ThemeHost.useSdcard();
        File internal = Environment.getExternalStorageDirectory();
        ThemeHost.clear(new File(internal, "clock"));
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("emulated", internal, "内部存储", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());

        // The main display's clock folder, with no clock applied yet.
        File screenClock = new File("/data/bbkcore/screenclock");
        screenClock.mkdirs();
        ThemeHost.clear(screenClock);
        Robolectric.setupContentProvider(NightPearlProvider.class, NightPearlProvider.AUTHORITY);
    }
}
