/*
 * Shared by the scanner, detail and apply tests. They write packages into clockDir with make, scan
 * that folder, and then read the clock app's settings with nightPearl. clockDir creates the folder
 * on every call, so callers need not create it themselves.
 */
package com.vivo.clock;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.example.vivotest.host.NightPearlProvider;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Makes the .itz clock packages the tests read (description.xml and a preview image), and reads the clock app's settings. */
final class ClockFixtures {

    /**
     * Holds only static helpers, so construction is blocked.
     */
    private ClockFixtures() {
    }

    static File clockDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "clock");
        // The mkdirs result is ignored; it returns false when the folder already exists, the usual
        // case after the first call.
        dir.mkdirs();
        return dir;
    }

    /** A 4x8 PNG of one colour. */
    static byte[] preview(int rgb) throws IOException {
        // A tiny image keeps the package small; tests compare these exact PNG bytes with files the
        // app extracts.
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
        // Values are pasted into the XML as given; make(..., "1002", ..., "3.1.0", ...) yields
        // <id>1002</id> and <version>3.1.0</version>, and the apply test later expects that id
        // back as the style.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<theme>\n  <id>" + id + "</id>\n  <title>" + title
                + "</title>\n  <author>测试</author>\n  <version>" + version + "</version>\n</theme>\n";
        // Closing the zip, done by try-with-resources, writes its central directory, so the file
        // is a readable package only after this block; putNextEntry also closes the entry before
        // it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("description.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("preview/preview_screenclock_0.png"));
            zip.write(preview);
        }
        return file;
    }

    /** The clock app's setting for the main display, read through its provider as the app reads it. */
    static Bundle nightPearl(String name) {
        Uri uri = Uri.parse("content://" + NightPearlProvider.AUTHORITY + "/" + name);
        // The extras are taken before the cursor is closed on return; a null cursor would throw
        // here.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "0", null, null)) {
            return cursor.getExtras();
        }
    }
}
