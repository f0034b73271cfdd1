/*
 * Keeps a disk cache of theme preview images and creates missing entries on demand. getPreviewPath
 * builds a file path under a per-category directory from the category, resource id, position, type
 * and focused screen id. When that file is missing, it opens the item's archive as a zip, picks an
 * entry name and decodes it; decodeBitmapByEntryName then writes the result as a JPEG through
 * savePreviewBitmap. The entry name comes first from the last segment of a URL list entry under
 * "preview/", then from a per-category fallback table, then from a scan of the archive. One shared
 * instance is used, and its previewHeight field is overwritten on each cache miss.
 */
package com.vivo.clock;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.example.vivotest.ThemeHelper;
import com.vivo.banner.ThemeItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PreviewCacheUtils {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static PreviewCacheUtils instance;

    // 锁屏使用的
    private static final String[] lockscreenPreviewPaths = {
        "preview/preview_lockscreen_0.jpg",
        "preview/preview_lockscreen_1.jpg"
    };
    // 桌面使用的
    private static final String[] desktopPreviewPaths = {
        "preview/preview_desktop_0.jpg",
        "preview/preview_desktop_1.jpg"
    };

    // 字体使用的
    private static final String[] fontPreviewPaths = {
        "preview/preview_fonts_0.jpg"
    };

    // 动态壁纸的
    private static final String[] livewallpaperPreviewPaths = {
        "preview/preview_livewallpaper_0.jpg"
    };

    // 锁屏时钟的
    private static final String[] screenClockPreviewPaths = {
        "preview/preview_screenclock_0.jpg"
    };

    // 整套主题的默认预览图
    private static final String[] defaultPreviewPaths = {
        "preview/preview_lockscreen_0.jpg",
        "preview/preview_launcher_0.jpg",
        "preview/preview_contact_0.jpg",
        "preview/preview_settings_0.jpg",
    };

    /**
     * The constant's name is written into the cache file name, so each type is cached in its own
     * file.
     */
    public enum TYPE {
        DEF_TYPE,
        DIY_TYPE,
        DIY_NOSTAT_TYPE,
        DIY_INNER_UNLOCK
    }

    private StorageManagerWrapper storageManager;

    /**
     * previewHeight is reset in getPreviewPath on every cache miss, depending on the item's screen
     * ratio and the focused screen.
     */
    private int previewWidth;
    private int previewHeight;

    public PreviewCacheUtils() {
        storageManager = StorageManagerWrapper.getInstance();
        this.previewWidth = ScreenMetrics.getScreenWidth();
        this.previewHeight = ScreenMetrics.getScreenHeight();
    }

    public static PreviewCacheUtils getInstance() {
        if (instance == null) {
            instance = new PreviewCacheUtils();
        }
        return instance;
    }


    @SuppressLint({
            "SetWorldReadable", "SetWorldWritable"
    })
    private void savePreviewBitmap(int cat, String key, int pos, Bitmap bitmap, TYPE type) {
        Log.v("PreviewCacheUtils", "savePreviewImg resId:" + key + ", pos:" + pos);
        // Category 9 is the only category allowed an empty key, matching the check in
        // getPreviewPath.
        if (TextUtils.isEmpty(key) && cat != 9) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        String cacheDirPath = getCacheDirPath(cat);
        int screenId = MiscUtils.getFocusedScreenId();
        String keyname = buildCacheFileName(cat, key, pos, type, screenId);
        String path = cacheDirPath + keyname;
        if (!isInCacheDir(cacheDirPath, path)) {
            return;
        }
        File f = new File(path);
        // An existing file is never overwritten; a stale image stays until it is removed
        // elsewhere.
        if (f.exists()) {
            Log.v("PreviewCacheUtils", "savePreviewImg exists. path:" + path);
            return;
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            // The file is made readable and writable by all users, not only the owner.
            f.setReadable(true, false);
            f.setWritable(true, false);
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            // JPEG at quality 100; if compress reports failure the partial file is deleted, but
            // the flush and close still run.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                f.delete();
            }
            bos.flush();
            Log.v("PreviewCacheUtils", "savePreviewImg end.");
        } catch (Exception e) {
            Log.v("PreviewCacheUtils", "savePreviewImg ex:" + e.getMessage());
            f.delete();
        } finally {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fos);
        }

    }

    private String buildCacheFileName(int cat, String key, int pos, TYPE type, int screenId) {
        // Example: category 5, key "abc", position 0, DEF_TYPE and screen 0 give
        // "5_abc_0_DEF_TYPE_0".
        String keyname = cat + "_" + key + "_" + pos + "_" + type + "_" + screenId;
        return keyname;
    }

    /**
     * Returns null for a null item, an empty key outside category 9, or a path that leaves the
     * cache directory. Otherwise the path is returned even when generation failed or was skipped
     * (category 9), so callers must cope with a missing file.
     */
    public String getPreviewPath(ThemeItem themeItem, int pos, TYPE type) {
        if (themeItem == null) {
            return null;
        }
        Log.v("PreviewCacheUtils", "getPreviewImg start." + themeItem.getPath() + ",pos:" + pos);
        int cat = themeItem.getCategory();
        String key = themeItem.getResId();
        if (TextUtils.isEmpty(key) && cat != 9) {
            return null;
        }
        int screenId = MiscUtils.getFocusedScreenId();
        String cacheDirPath = getCacheDirPath(cat);
        String keyname = buildCacheFileName(cat, key, pos, type, screenId);
        String path = cacheDirPath + keyname;
        // The key comes from the item and may contain separators; this rejects any name that would
        // land outside the category directory.
        if (!isInCacheDir(cacheDirPath, path)) {
            return null;
        }

        if (!new File(path).exists()) {
            if(!TextUtils.isEmpty(themeItem.getScreenRatio()) && screenId == 0) {
                previewHeight = ScreenMetrics.getRealScreenHeightDefault();
            } else {
                previewHeight = ScreenMetrics.getScreenHeight();
            }
            if (cat != 9) {
                generatePreviewFromItem(cat, themeItem, pos, type, screenId);
            }
        }

        return path;
    }

    private void generatePreviewFromItem(int cat, ThemeItem themeItem, int pos, TYPE type,
            int screenId) {
        Log.d("PreviewCacheUtils", "getPreviewImgFromItz start:" + themeItem.getPath());
        if (TextUtils.isEmpty(themeItem.getPath())) {
            return;
        }

        ArrayList<String> preViewList = MiscUtils.getUrlInfoList(ThemeHelper.getInstance(), themeItem.getCategory(),
                themeItem.getResId());
        // If the item's own list is too short for this position, the shared
        // "common_detail_urllist" list for the category is tried instead.
        if (!(preViewList.size() > pos)) {
            preViewList = MiscUtils.getUrlInfoList(ThemeHelper.getInstance(), themeItem.getCategory(),
                    "common_detail_urllist");
        }
        String previewName = "";
        if (preViewList.size() > pos && pos >= 0) {
            String url = preViewList.get(pos);
            if (!TextUtils.isEmpty(url)) {
                // Only the last path segment is kept: a URL ending in "/p1.webp" gives the entry
                // "preview/p1.webp".
                String[] split = url.split("/");
                if (split.length > 0) {
                    previewName = split[split.length - 1];
                }
            }
        }

        ZipFile fi = null;
        Bitmap bitmap = null;
        try {
            fi = new ZipFile(themeItem.getPath());
            if (!TextUtils.isEmpty(previewName)) {
                String entryName = "preview/" + previewName;
                bitmap = decodeBitmapByEntryName(fi, themeItem, entryName, pos, type);
            }
            // Reached when there is no URL name or it matched no decodable entry. The fallback
            // table is tried, then the archive scan's entry at the same position.
            if (bitmap == null) {
                String imgName = getFallbackImgName(cat, pos);
                if (TextUtils.isEmpty(imgName)) {
                    ArrayList<String> imgNameList = getItzImgNameList(themeItem);
                    if (imgNameList != null && pos >= 0 && pos < imgNameList.size()) {
                        imgName = imgNameList.get(pos);
                    }

                }
                bitmap = decodeBitmapByEntryName(fi, themeItem, imgName, pos, type);
            }

        } catch (Exception e) {
            Log
                    .v("PreviewCacheUtils", "getPreviewImgFromItz ex:" + e.getMessage());
        } finally {
            IoUtils.closeZipFileQuietly(fi);
            // The bitmap has already been written to disk inside decodeBitmapByEntryName, so its
            // memory is released here.
            recycleBitmap(bitmap);
        }
    }


    /**
     * Looks up an entry, decodes it, filters it by type and saves it to the cache. The result may
     * be null, and it is the caller who recycles it.
     */
    private Bitmap decodeBitmapByEntryName(ZipFile fi, ThemeItem themeItem,
            String imgName, int pos, TYPE type) {

        Log.v("PreviewCacheUtils",
                "getBitmapByEntryName imgName:" + imgName + ",screenratio:" + themeItem.getScreenRatio());
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            int cat = themeItem.getCategory();
            ZipEntry entry = fi.getEntry(imgName); // default jpg

            // 每次都按原始名称替换扩展名后查找
            if(themeItem.getIsInnerRes() && cat == 5) {
                // For inner category 5 items, "x_1.jpg" is tried as "x_1.jpg", then "x_1.png",
                // then "x_2.png".
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace(".jpg", ".png"));
                }
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace("1.jpg", "2.png"));
                }
            } else {
                // For other items, "a.webp" is tried as "a.webp", "a.jpg" and "a.png"; the last
                // two replacements only matter when the name ended in ".jpg" or ".png".
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace(".webp", ".jpg"));
                }
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace(".webp", ".png"));
                }
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace(".jpg", ".png"));
                }
                if (entry == null) {
                    entry = fi.getEntry(imgName.replace(".png", ".jpg"));
                }
            }

            if (entry != null) {
                inputStream = fi.getInputStream(entry);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }

            bitmap = checkBitmapForType(bitmap, type);

            // 保存到文件，加快下次读取
            saveBitmapIfValid(bitmap, cat, themeItem, pos, type);

        } catch (Exception e) {
            Log
                    .e("PreviewCacheUtils",
                            "getBitmapByEntryName ex:" + e.getMessage());
        } finally {
            IoUtils
                    .closeQuietly(inputStream);
        }

        return bitmap;
    }

    private Bitmap checkBitmapForType(Bitmap bitmap, TYPE type) {
        // DEF_TYPE and DIY_TYPE pass the bitmap through unchanged, including null or recycled
        // ones. The other two types turn a recycled bitmap into null.
        if (type == TYPE.DEF_TYPE) {
            return bitmap;
        } else if (type == TYPE.DIY_TYPE) {
            return bitmap;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        } else {
            return bitmap;
        }
    }

    /**
     * Never returns null; it returns an empty list when the path is empty or the archive cannot be
     * read. The list order is the zip entry order, so a position indexes entries as they are
     * stored.
     */
    public ArrayList<String> getItzImgNameList(ThemeItem t) {

        ArrayList<String> list = new ArrayList<String>();
        if (t.getCategory() == 1
                && TextUtils.equals(t.getResId(), ThemeConstants.defaultType)) {
            list.add(defaultPreviewPaths[0]);
            list.add(defaultPreviewPaths[1]);
            return list;
        }
        // Inner category 3 items get the two fixed desktop names without opening any archive.
        if (t.getCategory() == 3 && t.getIsInnerRes()) {
            list.add(desktopPreviewPaths[0]);
            list.add(desktopPreviewPaths[1]);
            return list;
        }
        if (TextUtils.isEmpty(t.getPath())) {
            return list;
        }

        ZipFile fi = null;
        try {
            fi = new ZipFile(t.getPath());
            Enumeration enumeration = fi.entries();
            while (enumeration != null && enumeration.hasMoreElements()) {
                ZipEntry nextElement = (ZipEntry) enumeration.nextElement();
                if (nextElement == null) {
                    continue;
                }
                String name = nextElement.getName();
                // Names containing "../" are skipped so that no entry refers above the archive
                // root.
                if (name.contains("../")
                        || TextUtils
                                .isEmpty(name)) {
                    continue;
                }

                if (name.startsWith("preview/")) {
                    if (name.endsWith(".jpg") || name.endsWith(".png")
                            || name.endsWith(".webp")) {
                        // These two preview files are left out, so they never take up a position.
                        if(!name.endsWith("preview_fonts_small_0.png")
                                && !name.endsWith("preview_contact_1.jpg")
                        ) {
                            list.add(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PreviewCacheUtils", "getItzImgNameList ex:" + e.getMessage());
        } finally {
            IoUtils
                    .closeZipFileQuietly(fi);
        }
        return list;
    }

    private String getFallbackImgName(int cat, int pos) {
        String imgName = "";
        if (pos < 0) {
            return imgName;
        }
        // Only category 7 has a table, and it holds one name, so only position 0 yields a
        // non-empty result.
        if (cat == 7 && pos < screenClockPreviewPaths.length) {
            imgName = screenClockPreviewPaths[pos];
        }
        return imgName;
    }

    private boolean saveBitmapIfValid(Bitmap bitmap, int cat, ThemeItem themeItem, int pos,
            TYPE type) {
        if (bitmap != null && !bitmap.isRecycled()) {
            savePreviewBitmap(cat, themeItem.getResId(), pos, bitmap, type);
            return true;
        }
        return false;
    }

    private String getCacheDirPath(int cat) {
        String path = storageManager.getPreviewDir(cat);
        return path;
    }

    private boolean isInCacheDir(String cacheDirPath, String path) {
        try {
            // Appending "0" makes the directory itself the parent, so the comparison works whether
            // or not cacheDirPath ends in a separator. For example, with the directory "/a/b/" and
            // the key "x/y", the parent becomes "/a/b/5_x", which does not match.
            File base = new File(cacheDirPath + "0").getCanonicalFile().getParentFile();
            File target = new File(path).getCanonicalFile().getParentFile();
            return base == null ? target == null : base.equals(target);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * After recycle the bitmap's pixels are freed and it can no longer be drawn.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
