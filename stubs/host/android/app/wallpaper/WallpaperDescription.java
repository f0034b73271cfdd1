/*
 * Stand-in for a framework class of Android 16 that Robolectric 4.18.1's wallpaper shadow names in its
 * method signatures; android-all 15 lacks it, and without it WallpaperManager cannot load in the host.
 * Nothing in the app uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
