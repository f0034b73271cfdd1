package com.vivo.clock;

import android.os.Environment;

import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Makes the .itz clock packages the tests read (description.xml and a preview image), and lets the app work. */
final class ClockFixtures {

    private ClockFixtures() {
    }

    static File clockDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "clock");
        dir.mkdirs();
        return dir;
    }

    /** A 4x8 PNG of one colour. */
    static byte[] preview(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static File make(String fileName, String id, String title, String version, byte[] preview) throws IOException {
        File file = new File(clockDir(), fileName);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<theme>\n  <id>" + id + "</id>\n  <title>" + title
                + "</title>\n  <author>测试</author>\n  <version>" + version + "</version>\n</theme>\n";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("description.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("preview/preview_screenclock_0.png"));
            zip.write(preview);
        }
        return file;
    }

    /** Runs the main thread (and gives the app's worker threads time) until done, for at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
