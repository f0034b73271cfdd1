/*
 * Fetches wallpaper listings from a JSON web service on one background thread, then copies every
 * listed picture into folders on external storage on a second thread. Both stages report through
 * ModelCallback. startLoading fills onlineCategories and then calls onCategoriesLoaded.
 * startSaving reads onlineCategories and rebuilds savedCategories, so it needs a finished load
 * first. destroy sets a volatile flag that both startSaving and the save loops check. Each saved
 * item keeps the address of a picture only when that picture did not reach the disk.
 */
package com.vivo.savewallpaper;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evmerel.theme.util.FileUtils;
import com.example.vivotheme.upgrade.HttpUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperModelImpl implements Lifecycle {

    /**
     * Ibizhi Model's callback listener.
     * Pass result from model to presenter in this interface.
     */
    interface ModelCallback {
        void onCategoriesLoaded(List<WallpaperCategory> onlineCategories);

        void onCategoriesSaved(List<WallpaperCategory> savedCategories);
    }

    /**
     * Filled by the loader thread and read by the save thread; iteration over a
     * CopyOnWriteArrayList walks a snapshot, so adding while a loop runs does not throw.
     */
    public List<WallpaperCategory> onlineCategories = new CopyOnWriteArrayList<>();
    public List<WallpaperCategory> savedCategories = new CopyOnWriteArrayList<>();
    private ModelCallback callback;
    /**
     * Set by destroy() on this instance; startSaving() then starts no save.
     */
    private volatile boolean cancelled = false;

    public WallpaperModelImpl(ModelCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void startLoading() {
        // Each call starts a new thread that appends to onlineCategories, so a second load adds
        // every category again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchOnlineData();
            }
        }, "Online-Data-Retriver").start();
    }

    /**
     * Categories come in a fixed order: newest, then hot, then the server's categories in server
     * order. The callback runs on this loader thread.
     */
    private void fetchOnlineData() {
        // 获取最新图库,热门图库和分类
        WallpaperCategory newestCategory = new WallpaperCategory();
        newestCategory.name = "最新美图";
        newestCategory.url = WallpaperUrls.buildLatestUrl();
        newestCategory.wallpapers = parseWallpapers(newestCategory.url);
        onlineCategories.add(newestCategory);

        WallpaperCategory hotCategory = new WallpaperCategory();
        hotCategory.name = "热门推荐";
        hotCategory.url = WallpaperUrls.buildHotUrl();
        hotCategory.wallpapers = parseWallpapers(hotCategory.url);
        onlineCategories.add(hotCategory);

        // A failed or non-200 category request gives an empty list, leaving only the two fixed
        // categories.
        ArrayList<WallpaperCategory> cates = parseCategories(WallpaperUrls.buildCatesUrl());
        for (WallpaperCategory category : cates) {
            category.wallpapers = parseWallpapers(category.url);
            onlineCategories.add(category);
        }

        callback.onCategoriesLoaded(onlineCategories);
    }

    private ArrayList<WallpaperCategory> parseCategories(String categoryUrl) {

        ArrayList<WallpaperCategory> categories = new ArrayList<WallpaperCategory>();
        // An empty or failed response returns an empty list; a JSON error is printed, and the
        // categories parsed before it are kept.
        String resultStr = HttpUtils.readStreamToString(HttpUtils.openUrlStream(null, categoryUrl));

        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject result = new JSONObject(resultStr);
                Logger.d(result);
                // A missing "stat" reads as 0 and counts as a failed answer.
                if (result.optInt("stat", 0) == 200) {

                    if (result.has("resList")) {
                        JSONArray catesList = result.optJSONArray("resList");
                        for (int i = 0; i < catesList.length(); i++) {
                            WallpaperCategory category = WallpaperCategory.fromJson(catesList.optJSONObject(i));
                            categories.add(category);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return categories;

    }

    /**
     * Follows the server's paging. Each page's "next" field gives the address of the following
     * page. The size check runs before each request, so the result can pass 50: with pages of 30
     * items it returns 60.
     */
    private ArrayList<WallpaperItem> parseWallpapers(String wallpaperUrl) {

        ArrayList<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();

        while (!TextUtils.isEmpty(wallpaperUrl) && wallpapers.size() < 50) {

            String resultString = HttpUtils.readStreamToString(HttpUtils.openUrlStream(null, wallpaperUrl));
            // The address is cleared before parsing, so an empty body, a non-200 stat, a missing
            // resList or a JSON error ends the loop instead of requesting the same page again.
            wallpaperUrl = null;

            if (!TextUtils.isEmpty(resultString)) {
                try {
                    JSONObject result = new JSONObject(resultString);
                    Logger.d(result);
                    if (result.optInt("stat", 0) == 200) {
                        if (result.has("resList")) {

                            // 下一页的地址,继续循环获取
                            wallpaperUrl = result.optString("next");

                            JSONArray photosList = result.optJSONArray("resList");
                            for (int i = 0; i < photosList.length(); i++) {

                                WallpaperItem wallpaper = WallpaperItem.fromJson(photosList.optJSONObject(i));

                                wallpapers.add(wallpaper);

                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return wallpapers;

    }

    @Override
    public void startSaving() {
        // A screen finished while its data was loading gets no save.
        if (cancelled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveToDisk();
            }
        }, "save2disk").start();
    }

    @Override
    public void destroy() {
        cancelled = true;
    }

    /**
     * Writes to <external storage>/ibizhi/<category name>/<id><size>.jpg. For example, item "42"
     * in 热门推荐 has its preview saved as ibizhi/热门推荐/42preview.jpg.
     */
    private void saveToDisk() {
        final String BASE_DIR = "ibizhi";
        final String TAG = "IbizhiModelImpl";
        final String DELIMITER = ".";

        File ibizhiBaseDir = new File(Environment.getExternalStorageDirectory(), BASE_DIR);
        if (!ibizhiBaseDir.exists()) {
            if (!ibizhiBaseDir.mkdirs()) {
                Log.d(TAG, "failed to mkdir save base dir : " + ibizhiBaseDir.getAbsolutePath());
                return;
            }
        }

        // Cleared first, so a repeated save does not add to the previous result.
        savedCategories.clear();
        for (WallpaperCategory category : onlineCategories) {
            if (cancelled) {
                // A cancelled save returns without calling onCategoriesSaved.
                return;
            }
            String categoryName = category.name;
            // Categories with an empty name get no folder and no entry in savedCategories.
            if (TextUtils.isEmpty(categoryName)) {
                continue;
            }

            ArrayList<WallpaperItem> downloadedWallpapers = new ArrayList<WallpaperItem>();

            Log.d(TAG, "Saveing category: " + categoryName);
            File categoryDir = new File(ibizhiBaseDir, categoryName);
            if (!categoryDir.exists()) {
                if (!categoryDir.mkdirs()) {
                    Log.d(TAG, "failed to mkdir category dir : " + categoryDir.getAbsolutePath());
                    // A category whose folder cannot be made is left out of savedCategories.
                    continue;
                }
            }

            for (WallpaperItem item : category.wallpapers) {
                if (cancelled) {
                    return;
                }
                Log.d(TAG, "Saving wallpaper: " + item.id + " for " + item.smallUrl);

                WallpaperItem downloadedItem = new WallpaperItem();
                downloadedItem.id = item.id;

                // 分别检查三种尺寸的图片,失败的保留地址
                if (!downloadIfNeeded(item.smallUrl, new File(categoryDir, item.id + "thumb" + DELIMITER + "jpg"))) {
                    downloadedItem.smallUrl = item.smallUrl;
                }
                if (!downloadIfNeeded(item.previewUrl, new File(categoryDir, item.id + "preview" + DELIMITER + "jpg"))) {
                    downloadedItem.previewUrl = item.previewUrl;
                }
                if (!downloadIfNeeded(item.wallpaperUrl, new File(categoryDir, item.id + "wallpaper" + DELIMITER + "jpg"))) {
                    downloadedItem.wallpaperUrl = item.wallpaperUrl;
                }
                downloadedWallpapers.add(downloadedItem);
            }

            WallpaperCategory downloadedCategory = new WallpaperCategory();
            downloadedCategory.name = category.name;
            downloadedCategory.wallpapers = downloadedWallpapers;

            savedCategories.add(downloadedCategory);
        }
        callback.onCategoriesSaved(savedCategories);
    }

    /**
     * Returns false for an empty address and true for an existing file without checking its
     * contents; otherwise the result of download.
     */
    private boolean downloadIfNeeded(String url, File save2) {
        final String TAG = "IbizhiModelImpl";
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (save2.exists()) {
            Log.d(TAG, "downloaded before, " + url);
            return true;
        } else {
            return download(url, save2.getAbsolutePath());
        }
    }

    /**
     * Returns true when the picture was answered with 200 and written to save2; a failed write
     * leaves no file behind. A file that already exists also returns true.
     */
    private static boolean download(String url, String save2) {
        final String TAG = "IbizhiModelImpl";
        try {
            File f = new File(save2);
            if (f.exists()) {
                return true;
            }
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            // A 20-second limit applies both to connecting and to each read.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            Log.d(TAG, "download response : " + conn.getResponseCode());
            // Because of the short-circuit, the body is read only on a 200 answer.
            boolean saved = conn.getResponseCode() == HttpURLConnection.HTTP_OK && FileUtils.copyToFile(conn.getInputStream(), f);
            conn.disconnect();
            if (!saved) {
                // Removes whatever copyToFile may have partly written, so the existence check
                // treats a later run as not yet downloaded.
                f.delete();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
