/*
 * Full-screen activity that shows one item's full preview image in immersive mode and closes with
 * a fade on an image tap or back press. The item arrives as the Serializable extra "themeItem";
 * without an intent or a ThemeItem extra the activity finishes and loads nothing. Glide fetches
 * the image from the item's full preview URL, and the system bars are hidden on create and again
 * whenever focus returns.
 */
package com.vivo.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.vivotest.R;
import com.vivo.banner.ThemeItem;

public class ResFullPreview extends Activity {

    private Intent intent = null;
    private ThemeItem themeItem = null;
    private ImageView previewImage;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_fullpreview_layout);
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.theme_navigation_half_transparent_bg_color));
        }
        hideSystemUi();
        readThemeItem();
        // finish() inside readThemeItem does not stop onCreate, so this check keeps
        // loadFullPreview from using a null item.
        if (themeItem == null) {
            return;
        }
        applyFullscreen(false);
        loadFullPreview();
    }

    private void readThemeItem() {
        intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Object object = null;
        try {
            // Reading a Serializable extra can throw when the payload cannot be deserialized; the
            // exception is printed and the null object falls through to finish().
            object = intent.getSerializableExtra("themeItem");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // instanceof already rejects null; an extra of any other type also finishes the activity.
        if (object != null && object instanceof ThemeItem) {
            themeItem = (ThemeItem) object;
        } else {
            finish();
        }
    }

    private void loadFullPreview() {
        previewImage = (ImageView) findViewById(R.id.full_preview);
        String url = themeItem.getFullpreview();
        if (!TextUtils.isEmpty(url)) {
            // With an empty or null URL the image stays blank, but the tap-to-close listener is
            // still set. Disk caching is off while the memory cache stays in use, so a reopen in
            // the same process can reuse the decoded image.
            Glide.with(this)
                    .load(url)
                    .dontAnimate()
                    .placeholder((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(previewImage);
        }

        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ResFullPreview) {
                    ResFullPreview activity = (ResFullPreview) context;
                    // Stops a second tap during finishing from calling finish and the transition
                    // again.
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.finish();
                    // Same fade pair as onBackPressed, so both ways out look alike.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after a dialog, the notification shade or an edge swipe that showed the
        // bars; setting the flags again hides the bars.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void applyFullscreen(boolean fullscreen) {
        if (!fullscreen) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();

        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void hideSystemUi() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            // IMMERSIVE keeps the bars hidden while the user interacts, until an edge swipe; the
            // LAYOUT flags let content draw under the bar areas, so it does not jump when they
            // appear.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
