/*
 * Resolves cache directories for theme and clock resources on the device's internal storage
 * volume. Volume paths come from StorageManager's getVolumePaths, called by reflection. Each path
 * is classed as internal, external or USB by substring, and the first internal one becomes the
 * root. Category 7 uses a .Clock cache under /Download/ThemeHelper/ and every other category a
 * .Theme cache, with thumb and preview subfolders remembered per category and created on demand.
 * One lazily created instance serves the process.
 */
package com.vivo.clock;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.SparseArray;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.ThemeHelper;

import java.io.File;
import java.lang.reflect.Method;

/*
系统服务API封装类，提供操作多种存储的方法
 */

public class StorageManagerWrapper {
    public enum StorageType {InternalStorage,ExternalStorage, UsbStorage}

    /**
     * 默认的相对缓存路径
     */
    private static String relativeCachePath      = "/Download/ThemeHelper/";

    private StorageManager  storageManager       = null;
    private static StorageManagerWrapper instance   = null;

    private final int maxCacheBytes         = 100 * 1024 * 1024;
    private final int minCacheBytes         = 10  * 1024 * 1024;
    private static String       internalRootPath     = "";

    /**
     * Per-category memo of thumb directories, filled by getThumbDir.
     */
    private SparseArray<String> cachePathById        = new SparseArray<String>();
    private SparseArray<String> previewPathById      = new SparseArray<String>();

    private StorageManagerWrapper(){
        storageManager = (StorageManager)ThemeHelper.getInstance().getSystemService(Context.STORAGE_SERVICE);
        initStorage();
    }

    /**
     * Built on first call, taking the storage service from the ThemeHelper application context.
     */
    public static StorageManagerWrapper getInstance(){
        if(instance == null)
            instance = new StorageManagerWrapper();

        return instance;
    }

    private void initStorage() {

    }

    //获取storage volume完整路径
    private String[] getVolumePaths() {
        // Looked up by reflection on StorageManager; the result is cast to String[] and may be
        // null, which getInternalStoragePath handles.
        Method getVolumePathsMethod = ReflectionUtils.maybeGetMethod(StorageManager.class, "getVolumePaths", null);
        String[] paths = (String[])ReflectionUtils.invoke(getVolumePathsMethod, storageManager, null);
        return paths;
    }

    /**
     * The substring tests run in order, and "/sdcard1" is checked before "/sdcard", which it
     * contains. Examples: "/storage/sdcard1" is external, "/storage/emulated/0" internal,
     * "/mnt/otg" USB, and a path matching none, such as "/storage/ABCD", defaults to internal.
     */
    private StorageType detectStorageType(String path){
        StorageType type = StorageType.InternalStorage;

        if (path.contains("/external_sd") || path.contains("/sdcard1")) {
            type = StorageType.ExternalStorage;
        } else if (path.contains("/sdcard0") || path.contains("/sdcard")
                || path.contains("/emulated")) {
            type = StorageType.InternalStorage;
        } else if (path.contains("/otg")) {
            type = StorageType.UsbStorage;
        }
        return type;
    }

    /**
     * Returns the first path classed internal, in the order getVolumePaths gives; since unmatched
     * paths default to internal, the first unmatched path can also be picked. Returns an empty
     * string when the reflective call yields null or no path is internal.
     */
    public String getInternalStoragePath(){
        String resultPath = "";
        String[] paths = getVolumePaths();
        if(paths == null)
            return resultPath;

        for(String path: paths){
            StorageType type = detectStorageType(path);
            if(type == StorageType.InternalStorage) {
                resultPath = path;
                break;
            }
        }
        return resultPath;
    }

    public String getThemeCachePath(){
        // Example with root "/storage/emulated/0":
        // "/storage/emulated/0/Download/ThemeHelper/.Theme/cache/".
        String path = getInternalStoragePath() + relativeCachePath + ".Theme/cache/";
        return path;
    }

    public String getClockCachePath(){
        String path = getInternalStoragePath() + relativeCachePath + ".Clock/cache/";
        Log.d("test1", "getInternalClockCachePath path=" + path);
        return path;
    }


    /**
     * 获取缓存路径
     */
    public String getCachePath(int category){
        String path = getThemeCachePath();

        // Category 7 gets the clock cache; every other category falls back to the theme cache.
        switch (category){
            case 7:
                path = getClockCachePath();
                break;
        }

        return path;
    }

    /**
     * 获取缩略图路径
     */
    public String getThumbDir(int category){
        // The first call per category resolves the path and stores it in cachePathById, so later
        // calls skip the volume lookup even if storage changes. The folder is created with mkdirs
        // on any call that finds it missing. Example for category 7: root +
        // "/Download/ThemeHelper/.Clock/cache/thumb/".
        String thumbPath = cachePathById.get(category);
        if(thumbPath == null) {
            thumbPath = getCachePath(category) + "thumb/";
            cachePathById.put(category, thumbPath);
        }

        File file = new File(thumbPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return thumbPath;
    }

    /**
     * 获取预览图路径
     */
    public String getPreviewDir(int category){

        // Same scheme as getThumbDir, with its own memo in previewPathById and a "preview/"
        // suffix.
        String thumbPath = previewPathById.get(category);

        if(thumbPath == null) {
            thumbPath = getCachePath(category) + "preview/";
            previewPathById.put(category, thumbPath);
        }

        File file = new File(thumbPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return thumbPath;
    }
}
