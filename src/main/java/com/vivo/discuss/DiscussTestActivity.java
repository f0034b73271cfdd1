/*
 * Builds a test screen that shows device information, lets the user pick a screen resolution and a
 * ROM version through two spinners, and lists four resource categories. Each change of resolution
 * or ROM version calls startLoadTask, which cancels any running LayoutLoadTask and starts a new
 * one. The new task fetches and parses one layout per type code 1, 4, 5 and 2, using the current
 * width, height and ROM version. It gathers content ids and banner or topic entries per type in
 * its own maps, copies them into layoutUris and layoutViews when it finishes, and sets loaded. A
 * tap on a category opens DiscussStarActivity with that type's content id, but only while loaded
 * is true.
 */
package com.vivo.discuss;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotheme.upgrade.HttpUtils;
import com.vivo.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscussTestActivity extends Activity {
    private TextView deviceInfoView;
    private Spinner screenSpinner;
    private Spinner romSpinner;

    /**
     * Positions 0 to 3 map to the type codes 1, 4, 5 and 2 in the click handler, the same codes
     * that startLoadTask requests.
     */
    private String[] themeOptions = { "主题", "字体", "锁屏", "动态壁纸" };
    /**
     * Each label is the width, the × sign, then the height; the screen spinner's listener splits
     * each label on that sign.
     */
    private String[] resolutions = { "540×960", "720×1280", "1080×1920",
            "1440×2560" };
    /**
     * Backs the ROM spinner's adapter. "3.0" is added first and never removed, so index 0 is
     * always "3.0", while "3.1" is present only when the width is not 540.
     */
    private List<String> romVersions = new ArrayList<String>();

    /**
     * Static, so all instances of the activity share it; it maps a screen width in pixels to its
     * height.
     */
    private static SparseIntArray screenSizes = new SparseIntArray();
    private boolean loaded = false;
    /**
     * Start from the real display and are overwritten whenever the screen spinner reports a
     * choice.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String romVersion = null;

    private static void initScreenSizes() {
        // The table is filled once per process; a later onCreate finds it non-empty and skips the
        // puts.
        if (screenSizes.size() == 0) {
            screenSizes.put(320, 480);
            screenSizes.put(480, 800);
            screenSizes.put(540, 960);
            screenSizes.put(720, 1280);
            screenSizes.put(1080, 1920);
            screenSizes.put(1440, 2560);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_test);

        initScreenSizes();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // An unlisted width gives 0, the SparseIntArray default: a 600-pixel-wide display reports
        // height 0, while 720 reports 1280.
        screenHeight = screenSizes.get(screenWidth);
        romVersion = VivoOsUtils.getVivoOsVersion();
        Log.d("DiscussTestActivity", "width:" + screenWidth + ",height:"
                + screenHeight + ",mcurRom:" + romVersion);

        deviceInfoView = (TextView) findViewById(R.id.device_info);
        // Built only here, so the text keeps the device's values after the spinners change the
        // fields.
        deviceInfoView.setText(buildDeviceInfo());
        initSpinners();

        ListView optionsList = (ListView) findViewById(R.id.discuss_test_options);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, themeOptions);
        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Clicks are ignored until a load task has finished. Starting or cancelling a task
                // clears this flag again.
                if (loaded) {
                    // layout category of the chosen option
                    int type;
                    // The type is chosen from the row's text, not its position; text that matches
                    // no option falls back to type 1.
                    String item = ((TextView) view).getText().toString();
                    if (item.equals(themeOptions[0])) {
                        type = 1;
                    } else if (item.equals(themeOptions[1])) {
                        type = 4;
                    } else if (item.equals(themeOptions[2])) {
                        type = 5;
                    } else if (item.equals(themeOptions[3])) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    // layoutUris.get(type) is null when the last load found no set entry for that
                    // type.
                    DiscussStarActivity.start(DiscussTestActivity.this,
                            layoutUris.get(type), type, screenWidth, romVersion);
                }
            }
        });

        startLoadTask();
    }

    private void initSpinners() {
        screenSpinner = (Spinner) findViewById(R.id.spinner_screen);
        romSpinner = (Spinner) findViewById(R.id.spinner_rom);
        ArrayAdapter<String> screenAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, resolutions);
        screenAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screenSpinner.setAdapter(screenAdapter);
        // The index of the label containing the width, or 0 when nothing matches.
        screenSpinner.setSelection(indexOfResolution(screenWidth + ""), true);
        screenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Example: "720×1280" has the sign at index 3, giving width 720 and height 1280.
                String selectedResolution = resolutions[position];
                int index = selectedResolution.indexOf("×");
                screenWidth = Integer.parseInt(selectedResolution.substring(0,
                        index));
                screenHeight = Integer.parseInt(selectedResolution.substring(
                        index + 1, selectedResolution.length()));

                // Width 540 drops "3.1" from the ROM list and any other width restores it,
                // matching how the list is first built below.
                if (screenWidth == 540) {
                    if (romVersions.contains("3.1"))
                        romVersions.remove("3.1");
                } else {
                    if (!romVersions.contains("3.1"))
                        romVersions.add("3.1");
                }
                // The ROM choice resets to the first entry, "3.0", before the reload with the new
                // resolution.
                romSpinner.setSelection(0);
                romVersion = romVersions.get(0);
                startLoadTask();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Built from the device width read in onCreate, so a 540-pixel-wide device starts with
        // only "3.0".
        romVersions.add("3.0");
        if (screenWidth != 540) {
            romVersions.add("3.1");
        }
        ArrayAdapter<String> romAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, romVersions);
        romAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        romSpinner.setAdapter(romAdapter);
        // romVersion comes from VivoOsUtils; a version missing from the list selects index 0.
        romSpinner.setSelection(indexOfRomVersion(romVersion), true);
        romSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                romVersion = romVersions.get(position);
                startLoadTask();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns the matching index, or 0 when the version is absent. For example, "3.1" gives 0 when
     * only "3.0" is listed.
     */
    private int indexOfRomVersion(String vesion) {
        int i = 0;
        for (String version : romVersions) {
            if (TextUtils.equals(version, vesion)) {
                return i;
            } else {
                i++;
            }
        }
        // After a full pass without a match, i equals the list size, so the fallback applies only
        // when nothing matched.
        return i < romVersions.size() ? i : 0;
    }

    /**
     * Matches by substring of the label: "720" finds "720×1280" at index 1, while "320" matches no
     * label, runs index up to 4 and falls back to 0.
     */
    private int indexOfResolution(String width) {
        int index = 0;
        for (String resolution : resolutions) {
            if (resolution.contains(width)) {
                break;
            } else {
                index++;
            }
        }

        return index < resolutions.length ? index : 0;
    }

    /**
     * Joins labelled lines for the external model, internal model, resolution and ROM version
     * under a header; the resolution uses the current width and height, e.g. 720×1280.
     */
    private String buildDeviceInfo() {
        String header = "当前设备信息↓";
        String model = "\n外部型号：" + DeviceInfoUtil.getModel(this);
        String productModel = "\n内部型号：" + DeviceInfoUtil.getProductModel();
        String resolution = "\n分辨率：" + screenWidth + "×" + screenHeight;
        String systemVersion = "\nROM版本：" + romVersion;
        return header + model + productModel + resolution + systemVersion;
    }

    /**
     * Written on the UI thread by markLoaded and onCancelled and read by the click handler; each
     * key is a type code and each value the content id of that type's set entry.
     */
    private HashMap<Integer, String> layoutUris = new HashMap<Integer, String>();
    /**
     * For each type code, the banner and topic entries from the last completed load, in parse
     * order.
     */
    private HashMap<Integer, ArrayList<ViewsEntry>> layoutViews = new HashMap<Integer, ArrayList<ViewsEntry>>();

    /**
     * Holds the most recently started task; startLoadTask cancels it before replacing it.
     */
    LayoutLoadTask loadTask = null;

    private void startLoadTask() {
        // loaded drops to false first, so clicks stay ignored until the new task posts its result.
        loaded = false;
        if (loadTask == null) {
            loadTask = new LayoutLoadTask();
        } else {
            // cancel(true) may interrupt the old task, and its doInBackground also stops at the
            // next isCancelled check between types.
            loadTask.cancel(true);
            loadTask = new LayoutLoadTask();
        }
        // On the serial executor the new task starts only after any earlier task's doInBackground
        // returns; it handles the types in the order 1, 4, 5, 2.
        loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1, 4, 5, 2);
    }

    class LayoutLoadTask extends AsyncTask<Integer, Void, Void> {
        // Filled by this task alone and handed to layoutUris and layoutViews on the UI thread when
        // it finishes, so a cancelled task's onCancelled cannot clear what this one loads.
        private HashMap<Integer, String> uris = new HashMap<Integer, String>();
        private HashMap<Integer, ArrayList<ViewsEntry>> views = new HashMap<Integer, ArrayList<ViewsEntry>>();

        @Override
        protected Void doInBackground(Integer... types) {
            uris.clear();
            views.clear();
            for (int i = 0; i < types.length; i++) {
                // Cancellation is checked once per type, so a type already being fetched finishes
                // before the loop stops.
                if (isCancelled()) {
                    break;
                }
                int themeType = types[i];
                // 根据Url获取内容
                String url = ThemeUrlBuilder.getInstance(getApplicationContext()).getThemeUrl(
                        themeType, screenWidth, screenHeight, romVersion);
                // A type without a URL is left out of both maps.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                Log.d("MARLO", "Layout Type = " + themeType
                        + "\nLayout Uri = " + url);

                String content = null;
                // Offline, content stays null and parseLayout returns without storing anything for
                // the type.
                if (AppUtils.isNetworkAvailable(DiscussTestActivity.this)) {
                    InputStream istr = HttpUtils.openUrlStream(getApplicationContext(),
                            url);
                    if (istr != null && !"e".equals(istr)) {
                        content = HttpUtils.readStreamToString(istr);
                    }
                }
                parseLayout(themeType, content);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            loaded = false;
            layoutUris.clear();
            layoutViews.clear();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reached only by a task that was not cancelled.
            markLoaded(result);
        }

        /**
         * Works on one type's response and writes only this task's own maps; any exception is
         * printed and that type is skipped.
         */
        private void parseLayout(int type, String content) {
            synchronized (this) {
                LayoutInfoParse parse = new LayoutInfoParse(getApplicationContext());
                try {
                    // Null content, the marker "e" and whitespace-only content all store nothing.
                    if (content != null && !"e".equals(content)) {
                        if (TextUtils.isEmpty(content.trim())) {
                            return;
                        }
                    } else {
                        return;
                    }

                    if (parse.parseJson(content) == LayoutInfoParse.UpdateResult.SUCCESS) {
                        // Only entries whose category equals the requested type are kept.
                        ArrayList<ViewsEntry> entries = parse.getEntriesByCategory(type);
                        ArrayList<ViewsEntry> viewsEntries = new ArrayList<ViewsEntry>();
                        for (int i = 0; i < entries.size(); i++) {
                            ViewsEntry entry = entries.get(i);
                            Log.d("MARLO", "ViewsEntries #" + i + " : " + entry.toString());
                            if (entry.getViewType() == ViewsEntry.VIEWTYPE_SET) {
                                String contentId = entry.getContentId();
                                // If a type has several set entries, the last one's content id
                                // wins.
                                uris.put(type, contentId);
                            } else if (entry.getViewType() == ViewsEntry.VIEWTYPE_BANNER
                                    || entry.getViewType() == ViewsEntry.VIEWTYPE_TOPIC) {
                                viewsEntries.add(entry);
                            }
                        }
                        // Stored even when empty, so a parsed type with no banner or topic entries
                        // maps to an empty list.
                        views.put(type, viewsEntries);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void markLoaded(Void result) {
            // Replaces rather than merges, so types missing from this run disappear from the
            // shared maps.
            layoutUris.clear();
            layoutUris.putAll(uris);
            layoutViews.clear();
            layoutViews.putAll(views);
            loaded = true;
        }
    }

}
