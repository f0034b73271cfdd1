package com.vivo.savewallpaper;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Tells an image's format from the first bytes of its stream (the file signature) and closes the
 * stream. A null stream or bytes of no known format give "unknown".
 */
public class ImageFormatUtil {

    public static String getImageFormat(InputStream in) {
        if (in == null) {
            return "unknown";
        }
        byte[] head = new byte[12];
        int length = 0;
        try {
            int read;
            while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
                length += read;
            }
        } catch (IOException e) {
            Log.v("CheckingPaper", "Can't read image header===" + e.getLocalizedMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        String signature = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        if (signature.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpg";
        } else if (signature.startsWith("\u0089PNG")) {
            return "png";
        } else if (signature.startsWith("RIFF") && signature.startsWith("WEBP", 8)) {
            return "webp";
        }
        return "unknown";
    }
}
