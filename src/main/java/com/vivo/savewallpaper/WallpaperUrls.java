/*
 * Builds the three request addresses for the wallpaper service from the screen size. Each is built
 * on its first call and kept in a static field for the life of the process, so a later change in
 * screen size is not reflected. Without synchronization, two threads may both build an address on
 * first use; they produce equal strings.
 */
package com.vivo.savewallpaper;

public class WallpaperUrls {
    private static final String sCATES_URL = "http://theme.example/client/wallpaper/cates";
    private static final String sIMGS_URL = "http://theme.example/client/wallpaper/imgs";

    private static String catesUrlCache = null;
    private static String latestUrlCache = null;
    private static String hotUrlCache = null;

    public static String buildCatesUrl() {
        if (catesUrlCache == null) {
            // The category listing is the only request here that asks for order=hot together with
            // the format.
            catesUrlCache =
                    sCATES_URL + "?width=" + ScreenSize.getScreenWidth()
                            + "&height=" + ScreenSize.getScreenHeight()
                            + "&type=" + 2
                            + "&order=hot&format=webp"
                            + "&smallWidth=" + ScreenSize.getSmallScreenWidth();
        }
        return catesUrlCache;
    }

    public static String buildLatestUrl() {
        if (latestUrlCache == null) {
            // p=1 asks for the first page; later pages come from the "next" field that
            // parseWallpapers reads, not from these builders.
            latestUrlCache =
                    sIMGS_URL + "?width=" + ScreenSize.getScreenWidth()
                            + "&height=" + ScreenSize.getScreenHeight()
                            + "&type=" + 2
                            + "&smallWidth=" + ScreenSize.getSmallScreenWidth()
                            + "&format=webp"
                            + "&p=1";
        }
        return latestUrlCache;
    }

    public static String buildHotUrl() {
        if (hotUrlCache == null) {
            // Same as the latest address apart from the trailing order=hot.
            hotUrlCache =
                    sIMGS_URL + "?width=" + ScreenSize.getScreenWidth()
                            + "&height=" + ScreenSize.getScreenHeight()
                            + "&type=" + 2
                            + "&smallWidth=" + ScreenSize.getSmallScreenWidth()
                            + "&format=webp"
                            + "&p=1"
                            + "&order=hot";
        }
        return hotUrlCache;

    }
}
