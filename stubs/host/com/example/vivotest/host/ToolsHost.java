/*
 * The host's part for the tool screens (Robolectric stands in for the device): mounted phone
 * storage; the system dropbox folder /data/system/dropbox/ with crash, StrictMode and other files;
 * installed apps with their own icons, and the system's redrawn icons made from the system's 3party/
 * icon assets (added to the system assets); installed live wallpaper apps (built with aapt, parsed
 * and installed through Robolectric's package manager, their resources registered for it); and the
 * app store, another app whose screens take the store's intents (Robolectric records them).
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPackageParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public final class ToolsHost {

    public static final String DROPBOX = "/data/system/dropbox/";
    public static final String APPSTORE_PACKAGE = "com.evmerel.appstore";
    /** 2017-07-14 02:40:00 UTC, the time in the sample dropbox file names. */
    public static final long DROPBOX_TIME = 1500000000000L;

    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    private static final int OWN_ICON = 0x7f020000;
    private static File work;

    private ToolsHost() {
    }

    public static void install(Application app) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeDropbox();
        addSystemIconAssets();
        installApp(app, "com.example.notes", "便签", 0xff3366cc, true, false);
        installApp(app, "com.example.music", "音乐", 0xffcc3333, true, false);
        installApp(app, "com.example.reader", "阅读", 0xff339933, false, false);
        installApp(app, "com.example.camera", "相机", 0xff888888, true, true);
        installLiveWallpaper(app, "com.example.wallpaper.stars", "星空动态壁纸", 0xff222266,
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        installLiveWallpaper(app, "com.example.wallpaper.rain", "雨滴动态壁纸", 0xff2266aa,
                "android.permission.INTERNET", "android.permission.READ_CONTACTS",
                "android.permission.ACCESS_FINE_LOCATION");
        installAppStore(app);
    }

    /** Crash and StrictMode entries (one in a subfolder, one gzipped) and an entry of another kind. */
    public static void writeDropbox() throws IOException {
        write(new File(DROPBOX, "data_app_crash@" + DROPBOX_TIME + ".txt"), "java.lang.NullPointerException\n");
        write(new File(DROPBOX, "system_app_StrictMode@" + (DROPBOX_TIME + 60000) + ".txt.gz"), "StrictMode policy violation\n");
        write(new File(DROPBOX, "old/system_server_crash@" + (DROPBOX_TIME - 3600000) + ".txt"), "system_server crash\n");
        write(new File(DROPBOX, "data_app_anr@" + DROPBOX_TIME + ".txt"), "ANR in com.example.notes\n");
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The system's 3party/ icon assets: the redrawn icons, named after the packages they are for. */
    private static void addSystemIconAssets() throws IOException {
        File zip = new File(work(), "system-icons.apk");
        if (!zip.exists()) {
            writeSystemIconAssets(zip);
        }
        Resources.getSystem().getAssets().addAssetPath(zip.getPath());
    }

    private static void writeSystemIconAssets(File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String[] icon : new String[][] {{"com.example.notes", "ff3366cc"}, {"com.example.music", "ffcc3333"},
                    {"com.example.camera", "ff888888"}, {"com.example.weather", "ffcc9900"}}) {
                out.putNextEntry(new ZipEntry("assets/3party/" + icon[0] + ".png"));
                out.write(png(202, (int) Long.parseLong(icon[1], 16), false));
                out.closeEntry();
            }
        }
    }

    /**
     * An installed app with its own icon (a round one on a clear ground). Where the system has a
     * 3party/ icon for the package, loading the app's icon gives that redrawn icon, as on the device.
     */
    private static void installApp(Application app, String packageName, String label, int color,
            boolean redrawn, boolean system) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = OWN_ICON;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addDrawableResolution(packageName, OWN_ICON, drawable(app, png(144, color, true)));
        if (redrawn) {
            try (java.io.InputStream in = Resources.getSystem().getAssets().open("3party/" + packageName + ".png")) {
                pm.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(app.getResources(), BitmapFactory.decodeStream(in)));
            }
        }
    }

    /** A live wallpaper app: built with aapt from its manifest, wallpaper meta-data and icon. */
    private static void installLiveWallpaper(Application app, String packageName, String label, int color,
            String... permissions) throws IOException {
        File apk = new File(work(), packageName + ".apk");
        if (!apk.exists()) {
            buildLiveWallpaper(apk, packageName, label, color, permissions);
        }
        PackageParser.Package parsed = ShadowPackageParser.callParsePackage(apk.toPath());
        parsed.applicationInfo.sourceDir = apk.getPath();
        parsed.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).addPackageInternal(parsed);
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ShadowPackageManager.resources.put(packageName,
                new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()));
    }

    private static void buildLiveWallpaper(File apk, String packageName, String label, int color,
            String... permissions) throws IOException {
        File dir = new File(work(), packageName);
        StringBuilder manifest = new StringBuilder("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\">\n  <uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"28\"/>\n");
        for (String permission : permissions) {
            manifest.append("  <uses-permission android:name=\"").append(permission).append("\"/>\n");
        }
        manifest.append("  <application android:label=\"").append(label).append("\" android:icon=\"@drawable/icon\">\n")
                .append("    <service android:name=\".LiveWallpaperService\" android:permission=\"android.permission.BIND_WALLPAPER\">\n")
                .append("      <intent-filter><action android:name=\"android.service.wallpaper.WallpaperService\"/></intent-filter>\n")
                .append("      <meta-data android:name=\"android.service.wallpaper\" android:resource=\"@xml/wallpaper\"/>\n")
                .append("    </service>\n  </application>\n</manifest>\n");
        write(new File(dir, "AndroidManifest.xml"), manifest.toString());
        write(new File(dir, "res/xml/wallpaper.xml"), "<wallpaper xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:thumbnail=\"@drawable/icon\"/>\n");
        new File(dir, "res/drawable").mkdirs();
        Files.write(new File(dir, "res/drawable/icon.png").toPath(), png(96, color, false));
        aapt(dir, apk);
    }

    /** Packages the manifest and res/ in dir into apk with aapt, as a package of its own. */
    static void aapt(File dir, File apk, String... options) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f"));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList("-M", "AndroidManifest.xml", "-S", "res", "-I", FRAMEWORK_RES, "-F", apk.getPath()));
        Process aapt = new ProcessBuilder(command).directory(dir).inheritIO().start();
        try {
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed for " + apk.getName());
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The app store: one screen that takes its search, download and detail intents. */
    private static void installAppStore(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName(APPSTORE_PACKAGE, APPSTORE_PACKAGE + ".AppStoreActivity");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = APPSTORE_PACKAGE;
        activity.name = store.getClassName();
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = APPSTORE_PACKAGE;
        activity.applicationInfo.nonLocalizedLabel = "应用商店";
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
    }

    private static BitmapDrawable drawable(Application app, byte[] png) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return new BitmapDrawable(app.getResources(), bitmap);
    }

    /** A square PNG of one colour; round ones leave the corners clear. */
    private static byte[] png(int size, int color, boolean round) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        double r = size / 2.0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inside = !round || Math.hypot(x + 0.5 - r, y + 0.5 - r) <= r;
                image.setRGB(x, y, inside ? color : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static File work() throws IOException {
        if (work == null) {
            work = Files.createTempDirectory("toolshost").toFile();
        }
        return work;
    }
}
