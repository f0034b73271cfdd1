/*
 * Runs a manual check of a theme server's layout pages. Two radio groups pick a width and a tab,
 * which select a URL from ThemeServerUrls.allUrls, and a button POSTs to that URL through one
 * Volley queue. When LayoutParse parses the top-level response successfully, handler message 1000
 * fills the count views and starts one request per banner. It then starts per-topic requests on
 * tab 0, or one resource-list request on the other tabs. Later responses come back through
 * messages 1002 and 1004 and append "="-joined segments to bannerInfo or topicInfo.
 * showWhenComplete shows a string and closes the shared loading dialog once its segment count
 * equals the number of entries in the shared parser.
 */
package com.vivo.banner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.vivotest.R;
import com.vivo.util.AppUtils;
import com.vivo.banner.entry.ViewsEntry;
import com.vivo.banner.parse.BaseParse;
import com.vivo.banner.parse.LayoutParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerTestActivity extends Activity {

    /**
     * Their listeners keep widthIndex and tabIndex in step with the checked button.
     */
    private RadioGroup widthGroup = null;
    private RadioGroup tabGroup = null;

    private Button startButton = null;

    private TextView bannerCountView = null;
    private TextView topCountView = null;
    private TextView themeCountView = null;
    private TextView fontCountView = null;
    private TextView liveWallpaperCountView = null;
    private TextView unlockCountView = null;

    /**
     * Shown only on tabs other than 0, where parseList writes the resource-list size into it.
     */
    private TextView layoutListCountView = null;

    /**
     * Get the joined banner and topic segments once each string is complete; the topic view is
     * hidden on tabs other than 0.
     */
    private TextView bannerSkipInfoView = null;
    private TextView topicSkipInfoView = null;

    private ProgressDialog loadingDialog = null;

    /**
     * One queue, built in onCreate, carries the top-level request and every follow-up request of a
     * run.
     */
    private RequestQueue requestQueue = null;

    /**
     * Replaced on each top-level response, before its result is checked. The 1000 case and every
     * later callback read banner and topic lists, and their sizes, from it.
     */
    private LayoutParse parser = null;

    /**
     * Row and column into ThemeServerUrls.allUrls. widthIndex runs 0 to 3 for the widths 540, 720,
     * 1080 and 1440. tabIndex runs 0 to 4 for recommend, theme, font, live wallpaper and unlock.
     * Both start at 0, so with no radio change the first width and the recommend tab are used.
     */
    private int widthIndex = 0;
    private int tabIndex = 0;

    /**
     * Segments joined with "=", one per banner or topic. Each is a title followed by a list size,
     * the resource-detail marker or the failure marker. startTest clears both.
     */
    private String bannerInfo = "";
    private String topicInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.banner_main);

        // The null check keeps a second queue from being built if the field is already set; the
        // queue is built from the application context.
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // Must follow setContentView, since initViews looks up views in the banner_main layout.
        initViews();
    }

    private void initViews() {
        widthGroup = (RadioGroup) findViewById(R.id.banner_width_group);
        tabGroup = (RadioGroup) findViewById(R.id.banner_tab_group);

        widthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than from checkedId; an id outside
                // the four leaves widthIndex unchanged.
                final int id = group.getCheckedRadioButtonId();
                if (id == R.id.banner_width_540) {
                    widthIndex = 0;
                } else if (id == R.id.banner_width_720) {
                    widthIndex = 1;
                } else if (id == R.id.banner_width_1080) {
                    widthIndex = 2;
                } else if (id == R.id.banner_width_1440) {
                    widthIndex = 3;
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unlike the width listener, this one also refreshes which result views are
                // visible. For example, picking font sets tabIndex 2 and hides the five category
                // counts.
                final int id = group.getCheckedRadioButtonId();
                if (id == R.id.banner_tab_recommend) {
                    tabIndex = 0;
                } else if (id == R.id.banner_tab_theme) {
                    tabIndex = 1;
                } else if (id == R.id.banner_tab_font) {
                    tabIndex = 2;
                } else if (id == R.id.banner_tab_livewallpaper) {
                    tabIndex = 3;
                } else if (id == R.id.banner_tab_unlock) {
                    tabIndex = 4;
                }
                updateTabVisibility();
            }
        });

        startButton = (Button) findViewById(R.id.banner_btn);
        // Each click starts a new run.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startTest();
            }
        });

        bannerCountView = (TextView) findViewById(R.id.banner_count);
        topCountView = (TextView) findViewById(R.id.banner_top_count);
        themeCountView = (TextView) findViewById(R.id.banner_theme_count);
        fontCountView = (TextView) findViewById(R.id.banner_font_count);
        liveWallpaperCountView = (TextView) findViewById(R.id.banner_livewallpaper_count);
        unlockCountView = (TextView) findViewById(R.id.banner_unlock_count);

        layoutListCountView = (TextView) findViewById(R.id.layout_list_count);

        bannerSkipInfoView = (TextView) findViewById(R.id.banner_skip_info);
        topicSkipInfoView = (TextView) findViewById(R.id.topic_skip_info);

        // One dialog serves every run; the response paths dismiss it when a result string or a
        // failure is shown.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Tips");
        loadingDialog.setMessage("Loading data...");
    }

    /**
     * Tab 0 shows the five category counts and the topic info and hides the list count; every
     * other tab shows the reverse. bannerCountView and bannerSkipInfoView stay visible on all
     * tabs.
     */
    private void updateTabVisibility() {
        if (0 == tabIndex) {
            topCountView.setVisibility(View.VISIBLE);
            themeCountView.setVisibility(View.VISIBLE);
            fontCountView.setVisibility(View.VISIBLE);
            liveWallpaperCountView.setVisibility(View.VISIBLE);
            unlockCountView.setVisibility(View.VISIBLE);
            layoutListCountView.setVisibility(View.GONE);
            topicSkipInfoView.setVisibility(View.VISIBLE);
        } else {
            topCountView.setVisibility(View.GONE);
            themeCountView.setVisibility(View.GONE);
            fontCountView.setVisibility(View.GONE);
            liveWallpaperCountView.setVisibility(View.GONE);
            unlockCountView.setVisibility(View.GONE);
            layoutListCountView.setVisibility(View.VISIBLE);
            topicSkipInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts one run: it clears the info strings, shows the dialog and POSTs to the chosen URL.
     * Everything after that happens in the listeners and the handler.
     */
    private void startTest() {
        // Cleared before the skip check, so a skipped run also leaves both strings empty.
        bannerInfo = "";
        topicInfo = "";

        // When this returns true, the run ends here with no dialog shown and no request sent.
        if (AppUtils.shouldSkipRequest(this)) {
            return;
        }

        // Dismissing a dialog still showing from an earlier run before calling show again leaves
        // just this one instance on screen.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();

        // Example: width 1080 (widthIndex 2) with the font tab (tabIndex 2) selects allUrls[2][2].
        Log.v("BannerTest", "startTest url:" + ThemeServerUrls.allUrls[widthIndex][tabIndex]);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ThemeServerUrls.allUrls[widthIndex][tabIndex],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("BannerTest", "onResponse response:" + response);

                        // The new parser becomes the shared state for this run.
                        parser = new LayoutParse(BannerTestActivity.this);

                        final BaseParse.UpdateResult result = parser.parse(response);
                        // SUCCESS goes to message 1000 and NODATA to 1001; other results post no
                        // message.
                        if (result == BaseParse.UpdateResult.SUCCESS) {
                            // Removing any pending message of the same code first keeps at most
                            // one of them queued.
                            handler.removeMessages(1000);
                            handler.sendEmptyMessage(1000);

                        } else if (result == BaseParse.UpdateResult.NODATA) {
                            handler.removeMessages(1001);
                            handler.sendEmptyMessage(1001);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error is reported the same way as NODATA, through
                        // 1001.
                        handler.removeMessages(1001);
                        handler.sendEmptyMessage(1001);
                    }
                }) {
            // With an empty map, Volley sends the POST with no form body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        // By default Volley delivers both listeners on the main thread, so the handler, the info
        // strings and the views are all used from that one thread.
        requestQueue.add(request);
    }

    /**
     * For each banner in the shared parser, this either appends a segment at once or starts a
     * two-step fetch: a sub-layout, then a resource list. The banner text appears when the segment
     * count matches parser.getBanners().size().
     */
    private void parseBanners() {
        final ArrayList<ViewsEntry> list = parser.getBanners();
        for (int i = 0; i < list.size(); i++) {
            final ViewsEntry entry = list.get(i);
            final String contentId = entry.getContentId();
            final int contentType = entry.getContentType();
            Log.v("BannerTest", "parseBanner id:" + contentId + ", contentType;" + contentType);

            // Content type 2 needs no request, so the completion check runs right away. Example
            // with three banners, where the first one's list already gave "A(4)" and the second is
            // type 2: bannerInfo becomes "A(4)=B(资源详情)". That is two segments, so nothing is shown
            // yet.
            if (2 == contentType) {
                if (TextUtils.isEmpty(bannerInfo)) {
                    bannerInfo += (entry.getTitle() + "(资源详情)");
                } else {
                    bannerInfo += ("=" + entry.getTitle() + "(资源详情)");
                }
                Log.v("BannerTest", "parseBanner mBannerInfo:" + bannerInfo + ", " + parser.getBanners().size());

                showWhenComplete(bannerInfo, parser.getBanners().size(), bannerSkipInfoView,
                        R.string.banner_skip_info);

            } else {
                // Every other content type fetches that banner's own layout by its content id.
                final String url = "http://theme.store.example/v3/layout/layout?id=" + contentId;
                Log.v("BannerTest", "parseBanner url:" + url);

                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.v("BannerTest", "parseBanner onResponse response:" + response);

                                LayoutParse subParse = new LayoutParse(BannerTestActivity.this);

                                final BaseParse.UpdateResult result = subParse.parse(response);
                                if (result == BaseParse.UpdateResult.SUCCESS) {
                                    // The sub-layout's set view supplies the id and title that
                                    // loadBannerList uses, through message 1002.
                                    ViewsEntry subEntry = subParse.getSetView();
                                    subEntry.getContentId();

                                    // Only a message for this same entry is replaced; the
                                    // entries of other banners stay queued.
                                    handler.removeMessages(1002, subEntry);
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1002;
                                    msg.obj = subEntry;
                                    handler.sendMessage(msg);

                                } else if (result == BaseParse.UpdateResult.NODATA) {
                                    // The handler does nothing for 1003. The failed segment is
                                    // added here instead, so the count can still reach the banner
                                    // total.
                                    handler.removeMessages(1003);
                                    handler.sendEmptyMessage(1003);
                                    addFailedBanner(entry.getTitle());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A failed sub-layout request also counts as one failed segment,
                                // so completion can still be reached.
                                addFailedBanner(entry.getTitle());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        return map;
                    }
                };
                requestQueue.add(request);
            }
        }
    }

    /**
     * Same two paths as parseBanners, for topics. As there, type-2 entries also run the completion
     * check, which otherwise runs in loadTopicList.
     */
    private void parseTopics() {
        final ArrayList<ViewsEntry> list = parser.getTopics();
        for (int i = 0; i < list.size(); i++) {
            final ViewsEntry entry = list.get(i);
            final String contentId = entry.getContentId();
            final int contentType = entry.getContentType();
            Log.v("BannerTest", "parseTopic id:" + contentId + ", contentType;" + contentType);

            // Type-2 topics are appended at once, as for banners; the check compares topicInfo's
            // segment count with parser.getTopics().size().
            if (2 == contentType) {
                if (TextUtils.isEmpty(topicInfo)) {
                    topicInfo += (entry.getTitle() + "(资源详情)");
                } else {
                    topicInfo += ("=" + entry.getTitle() + "(资源详情)");
                }

                showWhenComplete(topicInfo, parser.getTopics().size(), topicSkipInfoView,
                        R.string.topic_skip_info);

            } else {
                final String url = "http://theme.store.example/v3/layout/layout?id=" + contentId;
                Log.v("BannerTest", "parseTopic url:" + url);

                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.v("BannerTest", "parseTopic onResponse response:" + response);

                                LayoutParse subParse = new LayoutParse(BannerTestActivity.this);

                                final BaseParse.UpdateResult result = subParse.parse(response);
                                if (result == BaseParse.UpdateResult.SUCCESS) {
                                    ViewsEntry subEntry = subParse.getSetView();
                                    subEntry.getContentId();

                                    // The removal is keyed on this entry, so other topics' pending
                                    // 1004 messages stay queued.
                                    handler.removeMessages(1004, subEntry);
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1004;
                                    msg.obj = subEntry;
                                    handler.sendMessage(msg);

                                } else if (result == BaseParse.UpdateResult.NODATA) {
                                    handler.removeMessages(1005);
                                    handler.sendEmptyMessage(1005);
                                    // Counts this topic as failed, so topicInfo can still reach
                                    // the topic total.
                                    addFailedTopic(entry.getTitle());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                addFailedTopic(entry.getTitle());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        return map;
                    }
                };
                requestQueue.add(request);
            }
        }
    }

    /**
     * Used on tabs other than 0. Requests the resource list of the top-level page's set view and
     * writes its size. It runs alongside the banner requests from parseBanners, so whichever path
     * finishes first closes the dialog.
     */
    private void parseList() {
        // The set id is read from parser.getSetView() when the request is built.
        final String url = "http://theme.store.example/v3/resource/list?&index=0&setId=" + parser.getSetView().getContentId();
        Log.v("BannerTest", "parseList url:" + url);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("BannerTest", "parseList onResponse response:" + response);
                        ArrayList<ThemeItem> itemList = LayoutParse.parseResList(response);
                        // A null parse result counts as size 0, so the view still gets a number.
                        int size = itemList == null ? 0 : itemList.size();
                        layoutListCountView.setText(getString(R.string.layout_list_count) + size);

                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error here goes through 1001: the dialog closes and a failure toast
                        // appears.
                        handler.removeMessages(1001);
                        handler.sendEmptyMessage(1001);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Second step for a banner whose type is not 2: fetches the list of the set found in its
     * sub-layout and appends "title(size)".
     */
    private void loadBannerList(final String setId, final String title) {
        String url = "http://theme.store.example/v3/resource/list?&index=0&setId=" + setId;
        Log.v("BannerTest", "parseBannerList url:" + url);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("BannerTest", "parseBannerList onResponse response:" + response);
                        ArrayList<ThemeItem> itemList = LayoutParse.parseResList(response);
                        // Example: a title Summer with 12 items and an empty bannerInfo gives
                        // "Summer(12)"; a later title Night with a null list then appends
                        // "=Night(0)".
                        int size = itemList == null ? 0 : itemList.size();
                        if (TextUtils.isEmpty(bannerInfo)) {
                            bannerInfo += (title + "(" + size + ")");
                        } else {
                            bannerInfo += ("=" + title + "(" + size + ")");
                        }
                        Log.v("BannerTest", "parseBannerList mBannerInfo:" + bannerInfo + ", " + parser.getBanners().size());

                        // Checked after every append; only the append that completes the count
                        // writes the view.
                        showWhenComplete(bannerInfo, parser.getBanners().size(), bannerSkipInfoView,
                                R.string.banner_skip_info);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed list request adds a failed segment for this title instead of a
                        // size.
                        addFailedBanner(title);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Topic counterpart of loadBannerList. It runs its completion check inline instead of through
     * showWhenComplete, with the same rule.
     */
    private void loadTopicList(final String setId, final String title) {
        String url = "http://theme.store.example/v3/resource/list?&index=0&setId=" + setId;
        Log.v("BannerTest", "parseTopticList url:" + url);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("BannerTest", "parseTopticList onResponse response:" + response);
                        ArrayList<ThemeItem> itemList = LayoutParse.parseResList(response);
                        int size = itemList == null ? 0 : itemList.size();
                        if (TextUtils.isEmpty(topicInfo)) {
                            topicInfo += (title + "(" + size + ")");
                        } else {
                            topicInfo += ("=" + title + "(" + size + ")");
                        }

                        // Example with two topics: "A(3)" splits into one part, so it waits. After
                        // "=B(0)" it splits into two, which matches getTopics().size(), so the
                        // dialog closes and the text is shown.
                        final String[] temps = topicInfo.split("=");
                        Log.v("BannerTest", "parseTopticList mTopicInfo:" + topicInfo + ", " + parser.getTopics().size() + ", " + temps.length);

                        if (null != temps && temps.length == parser.getTopics().size()) {
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            topicSkipInfoView.setText(getString(R.string.topic_skip_info) + topicInfo);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        addFailedTopic(title);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Adds a "title(加载失败)" segment for a banner whose sub-layout or list failed, so the segment
     * count still reaches the banner count and the info is shown.
     */
    private void addFailedBanner(final String title) {
        // The "=" separator is added only when bannerInfo already holds a segment, so the first
        // segment never starts with one.
        bannerInfo += (TextUtils.isEmpty(bannerInfo) ? "" : "=") + title + "(加载失败)";
        showWhenComplete(bannerInfo, parser.getBanners().size(), bannerSkipInfoView,
                R.string.banner_skip_info);
    }

    /**
     * The topic version of addFailedBanner.
     */
    private void addFailedTopic(final String title) {
        // Same separator rule as for banners, counted against parser.getTopics().size().
        topicInfo += (TextUtils.isEmpty(topicInfo) ? "" : "=") + title + "(加载失败)";
        showWhenComplete(topicInfo, parser.getTopics().size(), topicSkipInfoView,
                R.string.topic_skip_info);
    }

    /**
     * Once info holds one "="-separated segment per expected entry, closes the loading dialog and
     * shows info after its label in view.
     */
    private void showWhenComplete(String info, int expected, TextView view, int labelId) {
        // Each segment ends with ")", so split yields exactly one part per segment. The equality
        // test makes the view write happen at the moment the last expected segment arrives.
        if (info.split("=").length == expected) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // The label from labelId comes first, then the full joined string.
            view.setText(getString(labelId) + info);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread creating the activity, the main thread.
     * Listeners post here to start each next step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The top-level page was parsed. This case fills six count views from the parser,
                // then starts the banner requests and either the topic requests or the list
                // request.
                case 1000: {
                    final ArrayList<ViewsEntry> bannerList = parser.getBanners();
                    final ArrayList<ViewsEntry> topicList = parser.getTopics();
                    final int themeCount = parser.getRecommendCount();
                    final int fontCount = parser.getFontCount();
                    final int liveWallpaperCount = parser.getLiveWallpaperCount();
                    final int unlockCount = parser.getUnlockCount();

                    String bannerCountStr = getString(R.string.banner_count) + bannerList.size();
                    String topCountStr = getString(R.string.banner_top_count) + topicList.size();
                    String themeCountStr = getString(R.string.banner_theme_count) + themeCount;
                    String fontCountStr = getString(R.string.banner_font_count) + fontCount;
                    String liveWallpaperCountStr = getString(R.string.banner_livewallpaper_count) + liveWallpaperCount;
                    String unlockCountStr = getString(R.string.banner_unlock_count) + unlockCount;

                    bannerCountView.setText(bannerCountStr);
                    topCountView.setText(topCountStr);
                    themeCountView.setText(themeCountStr);
                    fontCountView.setText(fontCountStr);
                    liveWallpaperCountView.setText(liveWallpaperCountStr);
                    unlockCountView.setText(unlockCountStr);

                    // parseBanners runs on every tab; parseTopics follows on tab 0, and parseList
                    // on every other tab.
                    parseBanners();

                    if (0 != tabIndex) {
                        parseList();
                    } else {
                        parseTopics();
                    }

                    break;
                }

                // 1001 means the top-level page (or, on other tabs, its list) failed or had no
                // data: the dialog is closed and the failure shown. The NODATA codes 1003 and 1005
                // take no action here; their listeners add the failed segment.
                case 1001: {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(BannerTestActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Carries the set view of one banner's sub-layout; its content id becomes the
                // setId of the list request.
                case 1002: {
                    final ViewsEntry entry = (ViewsEntry) msg.obj;
                    loadBannerList(entry.getContentId(), entry.getTitle());
                    break;
                }

                case 1003: {
                    break;
                }

                // Same as 1002, but for a topic's set view, feeding loadTopicList.
                case 1004: {
                    final ViewsEntry entry = (ViewsEntry) msg.obj;
                    loadTopicList(entry.getContentId(), entry.getTitle());
                    break;
                }

                case 1005: {
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Both lifecycle overrides only call super, so the queue, dialog and info strings are left as
     * they are on resume and destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
