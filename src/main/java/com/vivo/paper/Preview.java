/*
 * Shows the wallpaper paths passed in the intent extras "wallpaper-list" and "pos" as swipeable
 * pages, each titled from its file name. Two icons slide an overlay in over the pager. It shows
 * either the lock-screen or the standby foreground image, loaded once at creation from the
 * wallpaper root on external storage, or else a built-in drawable. The showingPreview and
 * animating flags coordinate the overlay: icon clicks are ignored while an animation runs,
 * showingPreview flips only when an animation ends, and back slides a shown overlay out instead of
 * leaving.
 */
package com.vivo.paper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.File;
import java.util.ArrayList;

public class Preview extends Activity implements View.OnClickListener {

    /**
     * Replaced with the intent's list in onCreate and read by index in the pager adapter, so it
     * must be set before the adapter creates any page.
     */
    public static ArrayList<String> wallpaperList = new ArrayList<String>();

    private ViewPager viewPager = null;
    private TextView titleView = null;

    private LinearLayout bottomLayout = null;

    private LinearLayout lockIcon = null;
    private LinearLayout wallIcon = null;
    private ImageView shotcutView = null;

    private boolean showingPreview = false;
    private boolean animating = false;

    /**
     * Index of the page shown; starts from the "pos" extra, defaulting to 0, and follows page
     * changes.
     */
    private int position = 0;

    /**
     * Parallel to wallpaperList by index, which onPageSelected and initViews rely on.
     */
    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * Decoded user foreground images; null means the overlay falls back to the built-in drawable.
     */
    private Bitmap lockBitmap = null;
    private Bitmap wallBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview);

        final Intent intent = getIntent();
        position = intent.getIntExtra("pos", 0);
        wallpaperList = intent.getStringArrayListExtra("wallpaper-list");

        // buildTitles must run before initViews, which sets the first title from the list.
        buildTitles();
        initViews();
        loadShotcutBitmaps();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titles != null) {
            titles.clear();
        }
        if (shotcutView != null) {
            shotcutView.setBackground(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (showingPreview) {
            // With the overlay shown, togglePreview ignores the type and just slides it out.
            togglePreview(1);
        } else {
            super.onBackPressed();
        }
    }

    private void buildTitles() {
        titles.clear();
        if (wallpaperList != null) {
            for (String path : wallpaperList) {
                String name = new File(path).getName();
                if (name != null) {
                    // Keeps the text before the first dot: "sunset.v2.jpg" gives "sunset", and a
                    // name starting with a dot gives an empty title.
                    String title = name.split("\\.")[0];
                    titles.add(title);
                }
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        lockIcon = (LinearLayout) findViewById(R.id.lock_icon);
        lockIcon.setOnClickListener(this);
        wallIcon = (LinearLayout) findViewById(R.id.wall_icon);
        wallIcon.setOnClickListener(this);
        shotcutView = (ImageView) findViewById(R.id.shotcut_view);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive, so neighbouring previews are
        // already built when swiped to.
        viewPager.setOffscreenPageLimit(2);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(
                getFragmentManager(), wallpaperList.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Preview.this.position = position;
                titleView.setText(titles.get(Preview.this.position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // setCurrentItem ran before the listener was attached, so the first title is set here;
        // position must lie inside the list.
        titleView.setText(titles.get(position));
    }

    /**
     * 不在动画中时显示待机前景预览
     */
    public void showWallPreview() {
        if (!animating)
            togglePreview(2);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == lockIcon.getId() && !animating) {
            togglePreview(1);
        } else if (id == wallIcon.getId() && !animating) {
            togglePreview(2);
        }
    }

    /**
     * Type 1 picks the lock foreground and any other value the standby one; the type is read only
     * when the overlay is hidden.
     */
    private void togglePreview(int type) {
        Log.v("Paper", "showPreview mShowPreview=" + showingPreview);
        if (!showingPreview) {
            titleView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (type == 1) {
                if (lockBitmap == null) {
                    shotcutView.setImageResource(R.drawable.lock_shotcut_bg);
                } else {
                    shotcutView.setImageBitmap(lockBitmap);
                }
            } else {
                if (wallBitmap == null) {
                    shotcutView.setImageResource(R.drawable.wall_shotcut_bg);
                } else {
                    shotcutView.setImageBitmap(wallBitmap);
                }
            }
        }
        // Uses the state before the toggle: a hidden overlay becomes visible for the slide-in, and
        // a shown one is set to GONE as the slide-out starts.
        shotcutView.setVisibility(showingPreview ? View.GONE : View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(
                this,
                showingPreview ? android.R.anim.slide_out_right : R.anim.slide_in_right);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // showingPreview still holds the old state here, so true means the overlay has
                // just slid out and the title and bottom bar come back.
                animating = false;
                if (showingPreview) {
                    titleView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    shotcutView.setBackground(null);
                }
                // Because the flag flips only here, the animating check in onClick and
                // showWallPreview keeps those two from toggling mid-animation.
                showingPreview = !showingPreview;
            }
        });
        shotcutView.startAnimation(anim);
    }
    /**
     * Looks for each foreground as PNG first, then JPG, directly under the wallpaper root on
     * external storage, decoding on the calling thread. For example, with storage at /sdcard the
     * first lock candidate is /sdcard/vivo壁纸/lock_shotcut_bg.png. A missing file or a failed
     * decode leaves that bitmap null.
     */
    private void loadShotcutBitmaps(){
        Log.v("Preview","load user preview images!!!");
        lockBitmap = null;
        wallBitmap = null;
        String vivoWallpaperRoot = Environment.getExternalStorageDirectory()
                + WallpaperChooserDialogFragment.VIVO_WALLPAPER_ROOT;
        Log.v("Preview",vivoWallpaperRoot);
        if (vivoWallpaperRoot != null) {
            String lockFile = vivoWallpaperRoot + File.separator
                    + WallpaperChooserDialogFragment.LOCK_SHOTCUT_PNG;
            if (new File(lockFile).exists()) {
                Log.v("Preview",lockFile+" exist");
                lockBitmap = BitmapFactory.decodeFile(lockFile);
            } else {
                lockFile = vivoWallpaperRoot + File.separator
                        + WallpaperChooserDialogFragment.LOCK_SHOTCUT_JPEG;
                if (new File(lockFile).exists()) {
                    Log.v("Preview",lockFile+" exist");
                    lockBitmap = BitmapFactory.decodeFile(lockFile);
                }
            }

            String wallFile = vivoWallpaperRoot + File.separator
                    + WallpaperChooserDialogFragment.WALL_SHOTCUT_PNG;
            if (new File(wallFile).exists()) {
                Log.v("Preview",wallFile+" exist");
                wallBitmap = BitmapFactory.decodeFile(wallFile);
            } else {
                wallFile = vivoWallpaperRoot + File.separator
                        + WallpaperChooserDialogFragment.WALL_SHOTCUT_JPEG;
                if (new File(wallFile).exists()) {
                    Log.v("Preview",wallFile+" exist");
                    wallBitmap = BitmapFactory.decodeFile(wallFile);
                }
            }
        }
    }

    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page count is fixed when the adapter is built, so it must match wallpaperList's size.
         */
        private final int count;

        public PreviewPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            Log.v("Preview", "ImagePagerAdapter == getItem ( " + position + ")");
            // Called when the pager needs a page whose fragment is not alive; builds a fresh page
            // fragment for the path at this index.
            return WallpaperPreviewFragment.newInstance(wallpaperList.get(position));
        }

    }
}
