/*
 * Shows a swipeable full-screen gallery of holiday images supplied by a presenter and lets the
 * user save the image on screen. onCreate builds the views and asks HolidayPresenter to load the
 * holidays. The answer arrives in showHolidayMap, which fills the parallel titles and resIds lists
 * and refreshes the pager adapter on the UI thread. Tapping the bottom bar sends the current title
 * and resource id back to the presenter. showMessage sends toasts through a handler so they appear
 * on the main thread.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HolidayPreview extends Activity implements WallpaperContract.HolidayViewContract {
    private WallpaperContract.HolidayPresenterContract presenter;
    private ViewPager viewPager = null;
    private TextView titleView = null;
    private ImagePagerAdapter pagerAdapter = null;
    private View bottomLayout = null;
    private int currentIndex = 0;

    /**
     * titles and resIds are parallel lists: the same index refers to one holiday, in the order the
     * map was iterated.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> resIds = new ArrayList<Integer>();

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there. Message 1 shows a toast whose text is msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(HolidayPreview.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.holiday_preview);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The presenter is created before setupViews and reload because both use it; onResult may
        // replace it later.
        presenter = new HolidayPresenter(this, this);
        setupViews();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (titles != null) {
            titles.clear();
        }
    }

    /**
     * Both lists are cleared first so that a repeated load does not append duplicates.
     */
    private void reload() {
        titles.clear();
        resIds.clear();
        presenter.loadAllHolidays();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.title);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the lists are loaded, or when loading failed, there is nothing to save.
                if (currentIndex >= resIds.size()) {
                    return;
                }
                int resId = resIds.get(currentIndex);
                String title = titles.get(currentIndex);
                presenter.saveHoliday(title, resId);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages alive on each side, so neighbouring images are already loaded when the
        // user swipes to them.
        viewPager.setOffscreenPageLimit(2);
        // The adapter copies resIds, so it starts empty here and sees data only once updateIds is
        // called.
        pagerAdapter = new ImagePagerAdapter(getFragmentManager(), resIds);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The title changes only when a page is selected; nothing here sets it for the
                // first page shown.
                titleView.setText(titles.get(currentIndex));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initViews(View root) {
    }

    @Override
    public void onResult(WallpaperContract.HolidayPresenterContract presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showProgress() {
        viewPager.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showHolidayMap(HashMap<String, Integer> holidayResIdMap) {
        // With a null map the lists stay empty, so a tap on the bottom bar returns early and saves
        // nothing.
        if (holidayResIdMap == null) {
            Log.d("Preview", "load error");
            return;
        }

        // HashMap iteration order is unspecified, so the page order is not tied to any order the
        // presenter used.
        for (Map.Entry<String, Integer> entry : holidayResIdMap.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            titles.add(key);
            resIds.add(value);
        }

        // The lists are filled on the caller's thread, while the view changes are posted to the UI
        // thread because this may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.VISIBLE);
                pagerAdapter.updateIds(resIds);
            }
        });
    }

    @Override
    public void showMessage(String info) {
        // Dropping any pending toast message first means only the latest text is shown when
        // several arrive before the handler runs.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        msg.obj = info;
        msg.sendToTarget();
    }

    /**
     * The adapter is static, so it holds no reference to the activity, and it keeps its own copy
     * of the ids.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Integer> ids = new ArrayList<Integer>();

        public ImagePagerAdapter(FragmentManager fm, ArrayList<Integer> ids) {
            super(fm);
            this.ids.addAll(ids);
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.v("Preview", "ImagePagerAdapter == getItem ( " + position + ")");
            // FragmentStatePagerAdapter may ask for a position again after discarding its
            // fragment, so each call builds a new fragment from the stored id.
            return HolidayPreviewFragment.newInstance(ids.get(position));
        }

        public void updateIds(ArrayList<Integer> ids) {
            this.ids.clear();
            this.ids.addAll(ids);
            // notifyDataSetChanged makes the ViewPager read getCount again. Existing pages are
            // kept, because getItemPosition is not overridden.
            notifyDataSetChanged();
        }
    }
}
