/*
 * The screen-off clock's part of the host (Robolectric stands in for the device): the clock app
 * com.vivo.nightpearl as an installed package with its settings provider (NightPearlProvider), the
 * internal storage volume the clock caches live on, and the clock folder of the main display, kept
 * inside the app's sandbox instead of the device's /data/bbkcore/screenclock/.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.vivo.clock.ScreenClockPaths;

import org.robolectric.Robolectric;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public final class ClockHost {

    /** The clock app's version: what the detail screen compares a clock's version against. */
    public static final int NIGHT_PEARL_VERSION_CODE = 3100;

    private ClockHost() {
    }

    public static NightPearlProvider install(Application app) {
        PackageInfo nightPearl = new PackageInfo();
        nightPearl.packageName = "com.vivo.nightpearl";
        nightPearl.versionCode = NIGHT_PEARL_VERSION_CODE;
        nightPearl.versionName = "3.1.0.0";
        shadowOf(app.getPackageManager()).installPackage(nightPearl);

        File internal = Environment.getExternalStorageDirectory();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("emulated", internal, "内部存储", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());

        ScreenClockPaths.path = new File(app.getDataDir(), "bbkcore/screenclock").getPath() + "/";
        return Robolectric.setupContentProvider(NightPearlProvider.class, NightPearlProvider.AUTHORITY);
    }
}
