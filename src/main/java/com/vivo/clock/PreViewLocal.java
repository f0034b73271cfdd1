/*
 * Shows a detail screen for a theme item passed in the launching intent under the key "themeItem".
 * Setup reads the item, asks PreviewCacheUtils for its cached preview path (which may create the
 * image file), loads that file into an image view with Glide and wires two buttons. The preview
 * button opens ResFullPreview with the same item. The apply button compares the item's version
 * with an installed package's version code before handing the item to ResApplyManager. Data setup
 * must run before view setup, and the activity closes itself when no usable item arrives.
 */
package com.vivo.clock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.vivotest.R;
import com.vivo.banner.ThemeItem;

import java.io.Serializable;

public class PreViewLocal extends Activity {
    private ThemeItem themeItem;
    private Intent launchIntent;

    private ImageView previewView;
    private TextView titleView;
    private Button previewButton;
    private Button applyButton;
    private String fullPreviewPath;// main preview
    /**
     * Version code of the queried package, read once during setup; 0 when the package is not
     * installed.
     */
    private int nightPearlVersionCode;

    /**
     * Created on the first successful apply and reused for later clicks.
     */
    private ResApplyManager applyManager = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_detail);
        // Must run before initView, which reads themeItem and fullPreviewPath.
        intiData();
        if (themeItem == null) {
            finish();
            return;
        }
        initView();
    }

    private void intiData() {
        nightPearlVersionCode = getNightPearlVersionCode();
        launchIntent = getIntent();
        Serializable tmp = null;
        // Reading the extra can throw when it cannot be deserialized; the exception is swallowed,
        // themeItem stays null and onCreate then finishes the activity.
        try {
            tmp = launchIntent.getSerializableExtra("themeItem");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmp != null && tmp instanceof ThemeItem) {
            themeItem = (ThemeItem) tmp;
        }
        if (themeItem != null) {
            // The returned path may name a file that does not exist yet if generating it from the
            // item's archive failed.
            fullPreviewPath =
                    PreviewCacheUtils.getInstance().getPreviewPath(themeItem, 0,
                            PreviewCacheUtils.TYPE.DEF_TYPE);
            // Stored on the item so the copy sent to ResFullPreview carries the same path.
            themeItem.setFullpreview(fullPreviewPath);
        }


    }

    private void initView() {
        previewView = (ImageView) findViewById(R.id.preview_view);
        titleView = (TextView) findViewById(R.id.detail_title);
        if (themeItem != null) {
            // Glide's disk cache is switched off because the source is already a local cache file;
            // the memory cache stays on.
            Glide.with(this).load(fullPreviewPath).dontAnimate().placeholder((Drawable)null)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false).into(previewView);
        }
        titleView.setText(themeItem.getName());
        previewButton = (Button) findViewById(R.id.button_preview);
        applyButton = (Button) findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTheme(themeItem);
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PreViewLocal.this, ResFullPreview.class);
                intent.putExtra("themeItem", themeItem);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void applyTheme(ThemeItem item) {
        // Dots are stripped and the digits compared as one number: "3.1.0" becomes 310 and counts
        // as new, while "3.0" becomes 30 and does not.
        String version = item.getVersion();
        boolean is3100 = false;
        if (!TextUtils.isEmpty(version)) {
            version = version.replace(".", "");
            int replaceVersion = Integer.parseInt(version);
            if(replaceVersion >= 310){
                is3100 = true;
            }
        }
        // A package that is missing reports 0, so every item at 310 or above is refused with a
        // toast in that case.
        if (is3100 && nightPearlVersionCode < 3100) {
            ToastUtils.showToast(this, getResources().getString(R.string.clock_version));
        } else {
            if (applyManager == null) {
                applyManager = new ResApplyManager(this, false, false, true);
            }

            // 接口调用，应用主题
            applyManager.applyItem(item);
        }
    }

    /**
     * Any lookup failure, including a null PackageInfo, gives 0.
     */
    private int getNightPearlVersionCode() {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo("com.vivo.nightpearl",
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("PreViewLocal", "name not found exception. package name = com.vivo.nightpearl");
            return 0;
        }
        if (pi == null) {
            return 0;
        } else {
            return pi.versionCode;
        }
    }
}
