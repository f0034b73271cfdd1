/*
 * Draws the current home-screen or lock-screen wallpaper full-screen onto a SurfaceView. onCreate
 * fetches the bitmap once, through reflection, and picks the source from the show_desktop_preview
 * extra. The surface callback then calls redrawWallpaper whenever the surface size is known or
 * changes. redrawWallpaper works out a scale and offset that cover the surface, and drawWallpaper
 * paints the bitmap there. If no bitmap was obtained, nothing is ever drawn.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.evmerel.theme.util.ReflectionUtils;

import java.lang.reflect.Method;

public class CanvasActivity extends Activity {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private boolean showDesktopPreview = true;
    private Bitmap wallpaperBitmap = null;
    /**
     * alignX and alignY choose which part of an oversized bitmap stays visible, with 0.5 meaning
     * centred. scale is recomputed on every redraw.
     */
    float alignX = .5f;
    float alignY = .5f;
    float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDesktopPreview = getIntent().getBooleanExtra("show_desktop_preview", true);
        if (showDesktopPreview){
            // The home-screen wallpaper is read by calling WallpaperManager.getBitmap through
            // reflection rather than directly.
            wallpaperBitmap = (Bitmap) ReflectionUtils.invoke(
                    ReflectionUtils.maybeGetMethod(WallpaperManager.class, "getBitmap"),
                    WallpaperManager.getInstance(this));
        }else{
            try{
                // The lock-screen bitmap comes from a class found only by name. If that class or
                // its methods are absent, an exception is thrown and caught below, wallpaperBitmap
                // stays null, and surfaceChanged never draws.
                Class<?> clazz = Class.forName("com.vivo.common.utils.VivoWallpaperManager");
                Method getInstanceMethod = clazz.getDeclaredMethod("getInstance", Context.class);
                Object manager = null;
                if (getInstanceMethod!=null){
                    // getInstance is static, so invoke ignores the receiver argument; only the
                    // application context matters.
                    manager = getInstanceMethod.invoke(clazz, getApplicationContext());
                }
                Method getLockScreenMethod = clazz.getDeclaredMethod("getLockScreen", boolean.class);
                if (manager != null && getLockScreenMethod != null){
                    wallpaperBitmap = (Bitmap) getLockScreenMethod.invoke(manager, false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        // Lays the surface out behind the status and navigation bars so the wallpaper can fill the
        // whole display.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // surfaceChanged is the first callback that reports the real surface size, so
                // drawing starts here rather than in surfaceCreated.
                if (wallpaperBitmap != null) {
                    redrawWallpaper();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void redrawWallpaper() {
        Rect rect = surfaceHolder.getSurfaceFrame();
        int w = rect.width();
        int h = rect.height();
        // The scale is the larger of the two axis ratios and is never below 1, so the bitmap
        // covers the surface and is never shrunk. Example: a 1080x1920 surface with a 720x1280
        // bitmap gives ratios 1.5 and 1.5, so scale is 1.5. A 2160x1920 bitmap gives 0.5 and 1.0,
        // so scale stays 1.
        scale = Math.max(1f, Math.max(w / (float) wallpaperBitmap.getWidth(),
                h / (float) wallpaperBitmap.getHeight()));
        // These values are the surface size minus the scaled bitmap size, usually zero or negative
        // because the bitmap covers the surface. Halving them centres the bitmap.
        int incr_width = w - (int) (wallpaperBitmap.getWidth() * scale);
        int incr_height = h - (int) (wallpaperBitmap.getHeight() * scale);
        int left = incr_width / 2;
        int top = incr_height / 2;
        // These second differences use the unscaled bitmap size, so the alignment shift applies
        // only on an axis where the raw bitmap is larger than the surface. Example: width 1080 and
        // bitmap width 2160 give left = -540 and incr_width2 = -1080. With alignX 0 the shift is
        // (int)(540.5) = 540, so left becomes 0 and the left edge shows. With alignX 0.5 the shift
        // is 0.
        int incr_width2 = w - wallpaperBitmap.getWidth();
        int incr_height2 = h - wallpaperBitmap.getHeight();
        if (incr_width2 < 0) {
            left += (int) (incr_width2 * (alignX - 0.5f) + .5f);
        }
        if (incr_height2 < 0) {
            top += (int) (incr_height2 * (alignY - 0.5f) + .5f);
        }
        Log.d("CanvasActivity", "Redrawing wallpaper");
        drawWallpaper(surfaceHolder, incr_width, incr_height, left, top);
    }

    private void drawWallpaper(SurfaceHolder sh, int incr_width, int incr_height, int left,
                               int top) {
        // lockCanvas returns null when the surface is not ready, and this redraw is then skipped.
        Canvas c = sh.lockCanvas();
        if (c != null) {
            try {
                Log.d("CanvasActivity", "Redrawing: left=" + left + ", top=" + top);
                float l = left, t = top;
                float r = l + wallpaperBitmap.getWidth() * scale;
                float b = t + wallpaperBitmap.getHeight() * scale;
                if (incr_width < 0 || incr_height < 0) {
                    // Fill everything outside the scaled wallpaper with black.
                    c.save();

                    // With DIFFERENCE the clip is everything outside the destination rectangle.
                    // save and restore remove that clip again before the bitmap is drawn.
                    c.clipRect(l, t, r, b, Region.Op.DIFFERENCE);
                    c.drawColor(Color.BLACK);
                    c.restore();
                }

                if (wallpaperBitmap != null) {
                    RectF dest = new RectF(l, t, r, b);
                    // A null source rectangle draws the whole bitmap stretched into dest, which
                    // already has the scaled size.
                    c.drawBitmap(wallpaperBitmap, null, dest, null);
                }
            } finally {
                // Posting in finally releases the canvas even if drawing throws, so the surface is
                // not left locked.
                sh.unlockCanvasAndPost(c);
            }
        }
    }
}
