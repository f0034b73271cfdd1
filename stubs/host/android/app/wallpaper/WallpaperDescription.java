/*
 * Stand-in for the host: android.app.wallpaper.WallpaperDescription first comes with Android 16, but
 * Robolectric 4.18.1's WallpaperManager shadow names it in its methods, so on this SDK (35) no
 * WallpaperManager can be loaded without it ("NoClassDefFoundError: WallpaperDescription"). The
 * shadow only reads a description's crop hints; the app never makes one.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
