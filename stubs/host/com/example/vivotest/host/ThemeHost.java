/*
 * The theme screens' part of the host (Robolectric stands in for the device): the device's theme
 * directory /data/bbkcore/theme and XML parser (DeviceSaxParserFactory), the theme app whose
 * version decides the package style, sample theme packages of each kind in the theme folder of the
 * external storage, and the upgrade servers (appstore, appself, common; normal and test), which
 * answer each request from the releases a run gives them.
 */
package com.example.vivotest.host;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public final class ThemeHost {

    public static final String THEME_APP = "com.evmerel.theme";

    /** One release of an app as the upgrade servers know it, meant for the models listed. */
    public static final class Release {
        final String pkgName;
        final int versionCode;
        final String versionName;
        final int level;
        final List<String> models;

        public Release(String pkgName, int versionCode, String versionName, int level, String... models) {
            this.pkgName = pkgName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.level = level;
            this.models = Arrays.asList(models);
        }

        String toJson() throws JSONException {
            return new JSONObject().put("pkgName", pkgName).put("versionCode", versionCode)
                    .put("versionName", versionName).put("notifyContent", "升级到" + versionName)
                    .put("level", level).toString();
        }
    }

    private static Path sdcard;

    private ThemeHost() {
    }

    public static void install(Application app, StubServer server) throws IOException {
        System.setProperty("javax.xml.parsers.SAXParserFactory", DeviceSaxParserFactory.class.getName());
        // A device with no theme applied yet.
        File themeDirectory = new File("/data/bbkcore/theme");
        themeDirectory.mkdirs();
        clear(themeDirectory);
        useSdcard();
        PackageInfo themeApp = new PackageInfo();
        themeApp.packageName = THEME_APP;
        themeApp.versionName = "3.0";
        shadowOf(app.getPackageManager()).installPackage(themeApp);
        writeSamplePackages(new File(Environment.getExternalStorageDirectory(), "theme"));
        serveUpgrades(server, false, new Release(THEME_APP, 2509, "2.5.0.9", 1, "TD1501", "TD1502"),
                new Release(THEME_APP, 2520, "2.5.2.0", 1, "TD1603", "TD1604"));
        serveUpgrades(server, true, new Release(THEME_APP, 2509, "2.5.0.9", 1, "TD1501", "TD1502"),
                new Release(THEME_APP, 2530, "2.5.3.0", 2, "TD1502", "TD1603", "TD1604"));
    }

    /**
     * The upgrade servers: each offers the newest release of the asked package that is newer than
     * the asked version code and meant for the asked model; appstore answers a list, appself and
     * common one object.
     */
    public static void serveUpgrades(StubServer server, boolean test, Release... releases) {
        String prefix = test ? "test." : "";
        server.on(prefix + "appstore.example/upgrade/query",
                request -> StubServer.Response.json("{\"data\":[" + offer(request, releases, "") + "]}"));
        StubServer.Route single = request -> StubServer.Response.json("{\"data\":" + offer(request, releases, "{}") + "}");
        server.on(prefix + "upgrade.example/appself/check", single);
        server.on(prefix + "upgrade.example/common/check", single);
    }

    private static String offer(StubServer.Request request, Release[] releases, String none) {
        int verCode = Integer.parseInt(request.param("verCode", "0"));
        Release best = null;
        for (Release release : releases) {
            if (release.pkgName.equals(request.param("pkgName", "")) && release.versionCode > verCode
                    && release.models.contains(request.param("model", ""))
                    && (best == null || release.versionCode > best.versionCode)) {
                best = release;
            }
        }
        try {
            return best == null ? none : best.toJson();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One package of each kind: a new-format whole theme (description.xml, the framework part
     * "vivo", a part for this app's own package, three previews, icons, an inner lock screen) and
     * the four old formats that the converter takes (.itz with theme.xml, .idz, .iuz, .txj).
     */
    public static void writeSamplePackages(File dir) throws IOException {
        dir.mkdirs();
        writeZip(new File(dir, "sample.itz"),
                "description.xml", "<theme><id>1001</id><version>3.0.0</version><titles><title locale=\"zh-CN\">样例主题</title></titles>"
                        + "<authors><author locale=\"zh-CN\">主题作者</author></authors></theme>",
                "icons/com.android.dialer.png", image(Color.GREEN, "png"),
                "vivo", zip("framework_bg.png", image(Color.BLUE, "png"),
                        "theme_values.xml", "<resources><color name=\"framework_text\">#ff000000</color></resources>"),
                "com.example.vivotest", zip("no_preview_default.png", image(Color.GRAY, "png"),
                        "missing_bg.png", image(Color.RED, "png"),
                        "theme_values.xml", "<resources><color name=\"missing_color\">#ffff0000</color></resources>"),
                "inner_unlock/unlock.xml", "<bbkunlock><id>2001</id><name>样例锁屏</name></bbkunlock>",
                "preview/preview_launcher_0.jpg", image(Color.RED, "jpg"),
                "preview/preview_launcher_1.jpg", image(Color.GREEN, "jpg"),
                "preview/preview_lockscreen_0.jpg", image(Color.BLUE, "jpg"));
        writeZip(new File(dir, "old.itz"),
                "theme.xml", "<bbktheme><id>3001</id><title>旧主题</title><author>旧作者</author><description>旧格式</description></bbktheme>",
                "appicons/ic_launcher_phone.png", image(Color.GREEN, "png"),
                "launcher/calendar_bg.png", image(Color.WHITE, "png"),
                "launcher/iconsize.xml", "<ICONSIZE/>",
                "preview/preview_launhcher.jpg", image(Color.RED, "jpg"),
                "preview/preview_lockscreen.jpg", image(Color.BLUE, "jpg"));
        writeZip(new File(dir, "desk.idz"),
                "launcher.xml", "<sences id=\"4001\" name=\"旧桌面\"/>",
                "preview1.jpg", image(Color.RED, "jpg"), "preview2.jpg", image(Color.GREEN, "jpg"),
                "thumbnail1.jpg", image(Color.BLUE, "jpg"));
        writeZip(new File(dir, "lock.iuz"),
                "unlock.xml", "<bbkunlock><id>5001</id><name>旧锁屏</name><author>锁屏作者</author><cid>12</cid><lock_id></lock_id></bbkunlock>",
                "01.jpg", image(Color.RED, "jpg"), "02.jpg", image(Color.GREEN, "jpg"));
        writeZip(new File(dir, "font.txj"),
                "font.xml", "<bbkfont><id>6001</id><name>旧字体</name><author>字体作者</author><description>旧字体包</description></bbkfont>",
                "preview.jpg", image(Color.RED, "jpg"), "thumb2.png", image(Color.GREEN, "png"),
                "thumb.png", image(Color.BLUE, "png"));
    }

    /** One external storage for the whole run, as on a device: screens keep its path in statics. */
    static void useSdcard() throws IOException {
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
    }

    static void clear(File directory) {
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            clear(files[i]);
            files[i].delete();
        }
    }

    /** Entries as name, content pairs; content is a String (UTF-8) or bytes. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                out.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
            }
        }
        return bytes.toByteArray();
    }

    private static void writeZip(File file, Object... entries) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zip(entries));
        }
    }

    /** A plain one-colour picture, so each preview tells which one it is. */
    private static byte[] image(Color color, String format) throws IOException {
        BufferedImage image = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 36; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
