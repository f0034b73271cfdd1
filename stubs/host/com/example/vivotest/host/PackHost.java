/*
 * Stands in for the device's side of the theme-pack screens (主题包相关测试): the applied theme in the
 * fixed device folder /data/bbkcore/theme/ (the dynamic calendar, weather and clock icons' images
 * and manifests under icons/dynamic_icon/, and the nested lock-screen archive "lockscreen"), and
 * the installed system apps whose icons the built-in icon compare shows. The images are plain
 * solid PNGs made here. It also gives the exports' relative "sdcard/" a folder.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;


import static org.robolectric.Shadows.shadowOf;

public final class PackHost {

    public static final String THEME = "/data/bbkcore/theme/";
    public static final String DYNAMIC_ICON = THEME + "icons/dynamic_icon/";
    public static final String CALENDAR = DYNAMIC_ICON + "com.evmerel.calendar/";
    public static final String WEATHER = DYNAMIC_ICON + "com.vivo.weather/";
    public static final String CLOCK = DYNAMIC_ICON + "com.android.BBKClock/";

    /** Installed apps of system_icon_list: package, label, icon colour. */
    private static final String[][] APPS = {
            { "com.android.BBKClock", "时钟", "ff3f51b5" },
            { "com.evmerel.calendar", "日历", "ffe53935" },
            { "com.vivo.weather", "天气", "ff03a9f4" },
            { "com.android.camera", "相机", "ff43a047" },
            { "com.android.settings", "设置", "ff757575" },
    };

    private PackHost() {
    }

    public static void install(Application app) throws IOException {
        // The clock's export writes to the relative "sdcard/...", which on the device (working
        // directory "/") is /sdcard; here it lies in the working directory.
        new File("sdcard").mkdir();
        new File("sdcard").deleteOnExit();
        putCalendar(false);
        putWeather();
        putClock();
        putLockScreen(true);
        installApps(app);
    }

    /** The calendar background, digit images date_0 to date_9 and a manifest using them or text. */
    public static void putCalendar(boolean dateImage) throws IOException {
        png(CALENDAR + "calendar_bg.png", 96, 96, 0xfff5f5f5);
        for (int i = 0; i < 10; i++) {
            png(CALENDAR + "date_" + i + ".png", 20, 32, 0xffe53935);
        }
        manifest(CALENDAR, "calendar", "true", "dateimage", dateImage + "",
                "calendartweek", "true", "weektextsize", "14", "weektextcolor", "16777215",
                "weekleftoffset", "0", "weektopoffset", "-30",
                "calendardate", "true", "datetextsize", "48", "datetextcolor", "4605510",
                "dateleftoffset", "0", "datetopoffset", "8", "background", "calendar_bg.png");
    }

    /** One image per weather kind and a version-2 manifest. */
    public static void putWeather() throws IOException {
        String[] kinds = { "sun", "cloudy", "overcast", "fog", "haze", "rain", "thunder", "snow" };
        int[] colours = { 0xffffc107, 0xff90caf9, 0xff78909c, 0xffcfd8dc, 0xffa1887f, 0xff1e88e5,
                0xff5e35b1, 0xffe3f2fd };
        for (int i = 0; i < kinds.length; i++) {
            png(WEATHER + kinds[i] + ".png", 96, 96, colours[i]);
        }
        manifest(WEATHER, "themeresversion", "2", "degreetextsize", "30", "degreetextcolor", "16777215",
                "temperatureleftoffset", "0", "temperaturetopoffset", "10", "tempnumtextsize", "36",
                "tempoctextsize", "16", "tempnumfontweight", "700", "tempocfontweight", "400",
                "tempnumandcoffset", "2", "tempctopoffset", "0", "tempoctopdelta", "-12");
    }

    /** Dial, hands and centre of the clock icon; the manifest puts each hand's middle on the centre. */
    public static void putClock() throws IOException {
        png(CLOCK + "clock_dial.png", 96, 96, 0xffffffff);
        png(CLOCK + "clock_hour.png", 6, 28, 0xff212121);
        png(CLOCK + "clock_minute.png", 4, 40, 0xff424242);
        png(CLOCK + "clock_dial_center.png", 10, 10, 0xffe53935);
        manifest(CLOCK, "enableClock", "true", "hourtopoffset", "0", "hourleftoffset", "-3",
                "minleftoffset", "-2", "mintopoffset", "0", "centertopoffset", "-5", "centerleftoffset", "-5");
    }

    /**
     * The lock-screen archive: a zip holding a theme zip holding the lock screen's own zip. With
     * artwork, the icons are .vlb files under wallpaper/artwork/<style>/<clock>/, a preview image
     * lies beside the style folder and the inner zip sits in a "lockscreen" folder; without, they
     * are top-level PNGs (no month icons) and the inner zip sits at the top.
     */
    public static void putLockScreen(boolean artwork) throws IOException {
        Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();
        String dir = artwork ? "wallpaper/artwork/style/clock/" : "";
        String ext = artwork ? ".vlb" : ".png";
        for (int i = 0; i < 10; i++) {
            icons.put(dir + "time_" + i + ext, png(16, 24, 0xffffffff));
            icons.put(dir + (artwork ? "date_" : "a_") + i + ext, png(12, 18, 0xffffeb3b));
        }
        icons.put(dir + "AMPM_am.vlb", png(24, 12, 0xff80deea));
        icons.put(dir + "AMPM_pm.vlb", png(24, 12, 0xffce93d8));
        for (int i = 0; i < 7; i++) {
            icons.put(dir + "week_" + i + ext, png(36, 14, 0xffa5d6a7));
        }
        for (int i = 1; artwork && i <= 12; i++) {
            icons.put(dir + "month_" + i + ".vlb", png(30, 14, 0xffffab91));
        }
        if (artwork) {
            icons.put("wallpaper/artwork/preview.png", png(48, 80, 0xff607d8b));
        }
        Map<String, byte[]> theme = new LinkedHashMap<String, byte[]>();
        theme.put(artwork ? "lockscreen/unlock.zip" : "unlock.zip", zip(icons));
        Map<String, byte[]> outer = new LinkedHashMap<String, byte[]>();
        outer.put("theme.zip", zip(theme));
        write(THEME + "lockscreen", zip(outer));
    }

    public static void installApps(Application app) {
        for (int i = 0; i < APPS.length; i++) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = APPS[i][0];
            info.nonLocalizedLabel = APPS[i][1];
            info.icon = 0x7f0a0000 + i;
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = APPS[i][0];
            pkg.applicationInfo = info;
            shadowOf(app.getPackageManager()).installPackage(pkg);
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor((int) Long.parseLong(APPS[i][2], 16));
            shadowOf(app.getPackageManager()).addDrawableResolution(APPS[i][0], info.icon,
                    new BitmapDrawable(app.getResources(), icon));
        }
    }

    private static void manifest(String dir, String... keyValues) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<ICON>\n");
        for (int i = 0; i < keyValues.length; i += 2) {
            xml.append("  <").append(keyValues[i]).append('>').append(keyValues[i + 1])
                    .append("</").append(keyValues[i]).append(">\n");
        }
        write(dir + "manifest.xml", xml.append("</ICON>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void png(String path, int width, int height, int argb) throws IOException {
        write(path, png(width, height, argb));
    }

    private static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
