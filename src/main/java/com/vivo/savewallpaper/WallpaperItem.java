/*
 * fromJson copies the id and three image URLs from the JSON keys id, small, preview and wallpaper;
 * optString turns a missing key into an empty string rather than null.
 */
package com.vivo.savewallpaper;

import org.json.JSONObject;

public class WallpaperItem {

    public String id; //壁纸id
    public String smallUrl; //small：小图预览url
    public String previewUrl; //preview：预览url
    public String wallpaperUrl; //wallpaper：源url

    public static WallpaperItem fromJson(JSONObject jsonObject) {
        WallpaperItem wallpaperBean = new WallpaperItem();
        wallpaperBean.id = jsonObject.optString("id");
        wallpaperBean.smallUrl = jsonObject.optString("small");
        wallpaperBean.previewUrl = jsonObject.optString("preview");
        wallpaperBean.wallpaperUrl = jsonObject.optString("wallpaper");
        return wallpaperBean;
    }
}
