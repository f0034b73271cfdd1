/*
 * Stands in for the device's system resource package "vivo", whose drawables the holiday wallpaper
 * screens look up as vivo:drawable/<name> through the app's own Resources. Built with aapt when the
 * host installs, as a shared library so that it takes a package id of its own beside the app's, it
 * holds one plain solid picture per holiday, under the new framework's names only, and is added to
 * the asset paths that the app's Resources read.
 */
package com.example.vivotest.host;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class VivoResPackage {

    private static final String[] HOLIDAYS = {"holiday_spring_festival", "holiday_lantern_festival",
            "holiday_dragon_boat_festival", "holiday_mid_autumn_festival", "holiday_national_day", "holiday_new_year_day"};
    private static final int[] COLORS = {0xcc2222, 0xee8811, 0x22aa44, 0xddbb22, 0x2244cc, 0x8833aa};
    private static File apk;

    private VivoResPackage() {
    }

    public static void install(Application app) throws IOException {
        if (apk == null) {
            File dir = Files.createTempDirectory("vivo-res").toFile();
            File drawables = new File(dir, "res/drawable");
            drawables.mkdirs();
            Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android="
                    + "\"http://schemas.android.com/apk/res/android\" package=\"vivo\"/>\n").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < HOLIDAYS.length; i++) {
                Files.write(new File(drawables, HOLIDAYS[i] + ".png").toPath(), WallpaperHost.picture(360, 640, COLORS[i], "png"));
            }
            File built = new File(dir, "vivo-res.apk");
            ToolsHost.aapt(dir, built, "--shared-lib");
            apk = built;
        }
        app.getResources().getAssets().addAssetPath(apk.getPath());
    }
}
