/*
 * fromJson fills only name and url, using empty strings for missing keys; wallpapers stays null
 * until code elsewhere assigns it.
 */
package com.vivo.savewallpaper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分类壁纸的名称和url
 */
public class WallpaperCategory {
    public String name;
    public String url; //分类的url

    public ArrayList<WallpaperItem> wallpapers; //该目录下的壁纸列表

    public static WallpaperCategory fromJson(JSONObject jsonObject) {
        WallpaperCategory wallpaperInfo = new WallpaperCategory();
        wallpaperInfo.name = jsonObject.optString("name");
        wallpaperInfo.url = jsonObject.optString("url");
        return wallpaperInfo;
    }
}
