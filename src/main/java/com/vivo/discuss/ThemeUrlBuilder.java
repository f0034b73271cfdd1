/*
 * Builds GET request URLs for theme pages and internal API calls by appending a shared query
 * string of device details to a base URL. A single instance is created lazily. Its constructor
 * first chooses the base URLs by a system property, writing them into static fields, and then
 * gathers model, product model, device ID, screen size and OS versions once. getThemeUrl takes
 * screen size and ROM from its caller, while the API methods use the values captured at
 * construction.
 */
package com.vivo.discuss;

import android.content.Context;
import android.os.SystemClock;

import com.evmerel.theme.util.ReflectionUtils;

public class ThemeUrlBuilder {
    /**
     * volatile makes the fully constructed instance visible to threads that pass the unlocked null
     * check in getInstance.
     */
    private static volatile ThemeUrlBuilder instance = null;
    private Context context = null;
    /**
     * These initial values hold only until the first getInstance call, when initUrls assigns them
     * again.
     */
    public static String resourceListUrl = "http://store.example/v3/resource/list?";
    public static String themeLayoutUrl = "http://store.example/v3/layout/theme?";
    public static String commentListUrl = "http://store.example/v3/comment/list?";
    public static String fontUrl = "http://store.example/v3/layout/font?";
    public static String wallpaperUrl = "http://store.example/v3/layout/wallpaper?";
    public static String lockscreenUrl = "http://store.example/v3/layout/lockscreen?";
    public static String resourceDetailsUrl = "http://store.example/v3/resource/details?";

    private String model = "";
    private String proModel = "";
    /**
     * Replaced in initDeviceInfo by the uptime at construction; the model, screen and version
     * defaults below are overwritten there too.
     */
    private long startTime = 1234567L;
    private String imei = "";
    private int screenWidth = 1080;
    private int screenHeight = 1920;
    private String romVersion = "3.0";
    private String sysVersion = "";// 系统版本
    private String appVersion = "";// app版本
    private final boolean ready = true;

    /**********************************************************************
     ** 类初始化相关方法
     **********************************************************************/
    public static ThemeUrlBuilder getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed later are ignored.
        if (instance == null) {
            synchronized (ThemeUrlBuilder.class) {
                if (instance == null) {
                    instance = new ThemeUrlBuilder(context);
                }
            }
        }
        return instance;
    }

    private ThemeUrlBuilder(Context context) {
        this.context = context;
        initUrls();
        initDeviceInfo();
    }

    private void initUrls() {
        // The test base URLs are used only when the property equals "yes"; any other value,
        // including the empty default, selects the production ones.
        if ("yes".equals(ReflectionUtils.getSystemProperties("vivo.theme.dev", ""))) {
            // 测试环境
            resourceListUrl = "http://192.168.2.238:2820/v3/resource/list?";
            themeLayoutUrl = "http://192.168.2.238:2820/v3/layout/theme?";
            commentListUrl = "http://192.168.2.238:2820/v3/comment/list?";
            fontUrl = "http://192.168.2.238:2820/v3/layout/font?";
            wallpaperUrl = "http://192.168.2.238:2820/v3/layout/wallpaper?";
            lockscreenUrl = "http://192.168.2.238:2820/v3/layout/lockscreen?";
            resourceDetailsUrl = "http://192.168.2.238:2820/v3/resource/details?";
        } else {
            // 生产环境
            resourceListUrl = "http://store.example/v3/resource/list?";
            themeLayoutUrl = "http://store.example/v3/layout/theme?";
            commentListUrl = "http://store.example/v3/comment/list?";
            fontUrl = "http://store.example/v3/layout/font?";
            wallpaperUrl = "http://store.example/v3/layout/wallpaper?";
            lockscreenUrl = "http://store.example/v3/layout/lockscreen?";
            resourceDetailsUrl = "http://store.example/v3/resource/details?";
        }
    }

    private void initDeviceInfo() {
        model = DeviceInfoUtil.getModel(context);
        proModel = DeviceInfoUtil.getProductModel();
        // Taken once, so every URL reports the same elapsedtime rather than the time it was built.
        startTime = SystemClock.elapsedRealtime();

        appVersion = "3.0.1.0";

        sysVersion = ReflectionUtils.getSystemProperties("ro.build.version.bbk");
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // A measured height of 854 is sent as 800; every other height passes through.
        if (screenHeight == 854) {
            screenHeight = 800;
        }
        // Goes through DeviceInfoUtil's static cache, so this value is shared with its other
        // callers.
        imei = DeviceInfoUtil.getImei(context);
        romVersion = VivoOsUtils.getVivoOsVersion();
    }

    /**********************************************************************
     ** 前端页面相关URL
     **********************************************************************/
    public String getThemeUrl(int type, int w, int h, String rom) {
        String url = themeLayoutUrl;

        // Types 2, 1, 5 and 4 pick the wallpaper, theme, lock-screen and font bases. Any other
        // type, such as 3, falls back to the theme base while still sending its own number as
        // themetype.
        switch (type) {
            case 2:
                url = wallpaperUrl;
                break;

            case 1:
                url = themeLayoutUrl;
                break;

            case 5:
                url = lockscreenUrl;
                break;

            case 4:
                url = fontUrl;
                break;

            default:
                break;
        }

        // The bases end in "?", so the query joins directly. For example, type 4 with w=720,
        // h=1280 and rom="3.0" gives the font base, then
        // model=...&themetype=4&...&width=720&height=1280&romVer=3.0&sysVer=..., then the two
        // fixed -100 parameters.
        url = url + buildCommonParams(type, w, h, rom);
        url += "&cfrom=-100";
        url += "&viewid=-100";

        return url;
    }

    private String buildCommonParams(int type, int w, int h, String ver) {
        // Values are joined as they are; only model was URL-encoded earlier, in DeviceInfoUtil.
        String url = "model=" + model;
        url = url + "&promodel=" + proModel;
        url = url + "&imei=" + imei;
        url = url + "&appversion=" + appVersion;
        url = url + "&themetype=" + type;
        url = url + "&elapsedtime=" + startTime;
        url = url + "&width=" + w;
        url = url + "&height=" + h;
        // romVer takes the ver argument. getThemeUrl passes its caller's rom here, while the
        // internal API URLs pass romVersion.
        url = url + "&romVer=" + ver;
        url = url + "&sysVer=" + sysVersion;
        return url;
    }

    private String buildParamsForType(int type) {
        // Uses the screen size and ROM version captured at construction rather than values from
        // the caller.
        return buildCommonParams(type, screenWidth, screenHeight, romVersion);
    }

    /**********************************************************************
     ** 内部API相关URL
     **********************************************************************/
    public String getResourceListUrl(String setId, int type) {
        String url = resourceListUrl;
        url += buildParamsForType(type);
        url += "&setId=" + setId;
        url += "&isBanner=0";
        // The URL ends with an empty index value.
        url += "&index=";
        return url;
    }

    public String getCommentListUrl(String resId, int idx) {
        String url = commentListUrl;
        // -1 is passed as the type, so themetype=-1 appears in this URL.
        url += buildParamsForType(-1);
        url += "&resId=" + resId;
        url += "&index=" + idx;
        return url;
    }

    public String getResourceDetailsUrl(String id, int type) {
        String url = resourceDetailsUrl;
        url += buildParamsForType(type);
        url += "&packageId=" + id;
        return url;
    }

}
