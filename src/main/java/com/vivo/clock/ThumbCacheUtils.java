/*
 * Gives the cached thumbnail file for an item and a preview position, and fills the cache from the
 * item's package the first time the file is missing. getThumbPath builds the name and checks for
 * the file; saveThumb opens the zip, picks the image and copies it under that name.
 */
package com.vivo.clock;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.banner.ThemeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps each item's thumbnail in the thumbnail folder of its category: the package's preview image
 * at pos (preview/preview_screenclock_pos.jpg, else .png) is copied there on first use.
 */
public class ThumbCacheUtils {
    private static ThumbCacheUtils instance;

    private ThumbCacheUtils() {}

    public static ThumbCacheUtils getInstance() {
        if (instance == null) {
            instance = new ThumbCacheUtils();
        }
        return instance;
    }

    /**
     * The path is returned even when the package holds no preview image, so nothing may be there.
     */
    public String getThumbPath(ThemeItem themeItem, int pos) {
        int cat = themeItem.getCategory();
        // The name is appended straight to getThumbDir's string: category 5, resId 12 and pos 0
        // give getThumbDir(5) + "5_12_0", with no file extension whichever image format was
        // copied.
        String path = StorageManagerWrapper.getInstance().getThumbDir(cat) + cat + "_" + themeItem.getResId() + "_" + pos;
        File thumbFile = new File(path);
        // A file already there is reused as is; an item without a package path only gets the name.
        if (!thumbFile.exists() && !TextUtils.isEmpty(themeItem.getPath())) {
            saveThumb(themeItem.getPath(), "preview/preview_screenclock_" + pos, thumbFile);
        }
        return path;
    }

    private void saveThumb(String itzPath, String entryName, File thumbFile) {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            zipFile = new ZipFile(itzPath);
            ZipEntry entry = zipFile.getEntry(entryName + ".jpg");
            if (entry == null) {
                entry = zipFile.getEntry(entryName + ".png");
            }
            if (entry == null) {
                return;
            }
            inputStream = zipFile.getInputStream(entry);
            outputStream = new FileOutputStream(thumbFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Log.v("ThumbCacheUtils", "saveThumb ex:" + e.getMessage());
            // A failed copy must not leave a partial file, since getThumbPath would find it and
            // never extract again.
            thumbFile.delete();
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeZipFileQuietly(zipFile);
        }
    }
}
