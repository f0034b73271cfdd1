package com.example.vivotheme.theme;

import android.net.Uri;

public class ThemeConstants {
    public static int minSupportedVersion = 14;
	public static int maxSupportedVersion = 15;
	public static String itzExtension = ".itz";	
	/**
	 * isNewItzFile treats a .itz with this file at its root as the newer format. A theme.xml
	 * under the theme directory makes isVigourOsStyle return false.
	 */
	public static String descriptionFileName = "description.xml";
	public static String themeFileName = "theme.xml";
	public static String innerUnlockDir = "inner_unlock";
	
	// contentProvider path
    public static final Uri currentThemeUri = Uri.parse("content://com.android.theme.db.info/current");
    public static final Uri unlockThemeUri = Uri.parse("content://com.android.theme.unlock.db.info/current");
    public static final Uri fontThemeUri = Uri.parse("content://com.android.theme.font.db.info/current");
    public static final Uri desktopThemeUri = Uri.parse("content://com.android.theme.desktop.db.info/current");
    public static final Uri liveWallpaperThemeUri = Uri.parse("content://com.android.theme.live_wallpaper.db.info/current");
    public static final Uri wallpaperThemeUri = Uri.parse("content://com.android.theme.wallpaper.db.info/current");
    public static final Uri praisedThemeUri = Uri.parse("content://com.android.theme.praised.db.info/current");
}
