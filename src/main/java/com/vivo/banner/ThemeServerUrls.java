/*
 * Holds fixed request urls for the theme server, grouped by screen resolution. Each resolution
 * array lists the same five endpoints in the same order: recommended topics, then the theme, font,
 * wallpaper and lockscreen layouts. An array's urls differ from the other arrays' only in their
 * width and height query values. allUrls gathers the four arrays by ascending resolution, so a
 * caller picks a row by resolution index and a column by endpoint index. Everything is static and
 * built when the class loads, and nothing here fills in query values at run time.
 */
package com.vivo.banner;

/**
 * Only static members, so the urls are used without an instance.
 */
public class ThemeServerUrls {
    /**
     * Row 0 of allUrls. Index 0 is the recommend/topic url, and indices 1 to 4 are the layout urls
     * for theme, font, wallpaper and lockscreen. The themetype and cfrom values change with the
     * endpoint, not with the resolution.
     */
    public static final String[] urls540x960 = new String[]{"http://theme.example/v3/recommend/topic?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=8&elapsedtime=30069103&width=540&height=960&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=100&viewid=-100",
            "http://theme.example/v3/layout/theme?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=1&elapsedtime=30069103&width=540&height=960&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=200&viewid=-100",
            "http://theme.example/v3/layout/font?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=4&elapsedtime=30069103&width=540&height=960&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=500&viewid=-100",
            "http://theme.example/v3/layout/wallpaper?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=2&elapsedtime=30069103&width=540&height=960&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=300&viewid=-100",
            "http://theme.example/v3/layout/lockscreen?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=5&elapsedtime=30069103&width=540&height=960&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=401&viewid=-100"};
    /**
     * Row 1 of allUrls. It has the same order and query values as the 540x960 array except
     * width=720 and height=1280, so one endpoint index selects the same kind of content in every
     * row.
     */
    public static final String[] urls720x1280 = new String[]{"http://theme.example/v3/recommend/topic?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=8&elapsedtime=30069103&width=720&height=1280&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=100&viewid=-100",
            "http://theme.example/v3/layout/theme?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=1&elapsedtime=30069103&width=720&height=1280&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=200&viewid=-100",
            "http://theme.example/v3/layout/font?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=4&elapsedtime=30069103&width=720&height=1280&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=500&viewid=-100",
            "http://theme.example/v3/layout/wallpaper?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=2&elapsedtime=30069103&width=720&height=1280&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=300&viewid=-100",
            "http://theme.example/v3/layout/lockscreen?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=5&elapsedtime=30069103&width=720&height=1280&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=401&viewid=-100"};
    /**
     * Row 2. For example, allUrls[2][3] is this array's wallpaper url, requested with width=1080
     * and height=1920.
     */
    public static final String[] urls1080x1920 = new String[]{"http://theme.example/v3/recommend/topic?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=8&elapsedtime=30069103&width=1080&height=1920&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=100&viewid=-100",
            "http://theme.example/v3/layout/theme?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=1&elapsedtime=30069103&width=1080&height=1920&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=200&viewid=-100",
            "http://theme.example/v3/layout/font?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=4&elapsedtime=30069103&width=1080&height=1920&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=500&viewid=-100",
            "http://theme.example/v3/layout/wallpaper?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=2&elapsedtime=30069103&width=1080&height=1920&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=300&viewid=-100",
            "http://theme.example/v3/layout/lockscreen?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=5&elapsedtime=30069103&width=1080&height=1920&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=401&viewid=-100"};
    /**
     * Row 3 and the largest resolution, reached through the last index of allUrls. Like every
     * other row it has length 5.
     */
    public static final String[] urls1440x2560 = new String[]{"http://theme.example/v3/recommend/topic?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=8&elapsedtime=30069103&width=1440&height=2560&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=100&viewid=-100",
            "http://theme.example/v3/layout/theme?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=1&elapsedtime=30069103&width=1440&height=2560&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=200&viewid=-100",
            "http://theme.example/v3/layout/font?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=4&elapsedtime=30069103&width=1440&height=2560&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=500&viewid=-100",
            "http://theme.example/v3/layout/wallpaper?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=2&elapsedtime=30069103&width=1440&height=2560&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=300&viewid=-100",
            "http://theme.example/v3/layout/lockscreen?model=vivoDefault1080P&promodel=TD1604&imei=865407010000009&appversion=3.0.0.0&themetype=5&elapsedtime=30069103&width=1440&height=2560&romVer=3.0&sysVer=TD1604_A_A08.23.04_eng&cfrom=401&viewid=-100"};
    /**
     * Holds references to the four arrays above, not copies, so an element changed through allUrls
     * is seen through the named array and the other way round. This class does no matching between
     * a screen and a row, and an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] allUrls = new String[][]{urls540x960, urls720x1280, urls1080x1920, urls1440x2560};
}
