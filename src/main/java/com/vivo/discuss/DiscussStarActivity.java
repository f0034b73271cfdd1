/*
 * Shows one set of online resources in a grid, with filter and sort spinners and a statistics
 * summary. onCreate either loads items cached within the last ten minutes or pages through the
 * list API, requesting a detail record for each item. The counters pendingDetails and
 * lastPageLoaded gate buildFilters, which collects author and price choices, computes the
 * statistics and sorts by downloads. items holds everything loaded, while filteredItems is what
 * the grid shows. Each spinner change runs a LoadThemesTask that filters and sorts a copy of items
 * and writes the result back into filteredItems on the UI thread.
 */
package com.vivo.discuss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Space;
import android.widget.Spinner;

import com.evmerel.theme.common.HeaderGridView;
import com.evmerel.theme.common.PriceLayout;
import com.example.vivotest.R;
import com.vivo.api.ThemeDetail;
import com.vivo.api.ThemeDetailResponse;
import com.vivo.api.ThemeListResponse;
import com.vivo.api.ThemeService;
import com.vivo.api.ThemeServiceFactory;
import com.vivo.font.FontDialog;
import com.vivo.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that displays themes in a grid and provides filtering functionalities.
 * 
 */
public class DiscussStarActivity extends Activity implements ThemeListAdapter.OnImageClickListener {
    private HeaderGridView gridView;
    private View footerView;
    private Spinner mainSpinner;
    private Spinner subSpinner;
    private Spinner assistSpinner;
    private ThemeListAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Resource type from the launching intent, defaulting to 1. It picks the column count, the
     * title suffix, the main filter options and whether theme-category statistics appear in the
     * summary.
     */
    private int type = 1;
    /**
     * Set id used to build list URLs; when it is empty, buildUrl returns null.
     */
    private String setId;
    ThemeService themeService;

    /**
     * Every item loaded, from network pages or from the cache; statistics and each filter run
     * start from this list.
     */
    private ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
    /**
     * Items the grid currently shows. It is filled alongside items while loading, then replaced by
     * each filter result.
     */
    private ArrayList<ThemeItem> filteredItems = new ArrayList<ThemeItem>();
    /**
     * Maps each positive price seen to its display label from PriceLayout; items with a price of 0
     * or less are never added.
     */
    private HashMap<Integer, String> priceLabelMap = new HashMap<Integer, String>();
    /**
     * Used as a set of distinct authors: keys are added once and every value stays 0.
     */
    private HashMap<String, Integer> authorCountMap = new HashMap<String, Integer>();

    /**
     * Number of headers added through addHeaderView.
     */
    private int headerCount = 0;
    private int columnCount = 3;

    /**
     * Main spinner choices when type is 1. Index 0 is all, 1 to 5 run from five stars down to one
     * star, 6 is paid, 7 free, 8 author, and 9 to 11 are theme kinds; doFilterInBackground
     * switches on these same indexes.
     */
    private String[] mainFilterOptions = {"全部", "★★★★★", "★★★★☆", "★★★☆☆", "★★☆☆☆","★☆☆☆☆", "收费", "免费", "作者", "全局主题", "普通主题", "场景主题"};
    /**
     * Main choices for other types: the first nine entries of the list above, so indexes 0 to 8
     * keep the same meaning.
     */
    private String[] ratingFilterOptions = {"全部", "★★★★★", "★★★★☆", "★★★☆☆", "★★☆☆☆","★☆☆☆☆", "收费", "免费", "作者"};
    /**
     * Sort choices by downloads, size, price and update time, matching sortIndex cases 0 to 3 in
     * doFilterInBackground.
     */
    private String[] sortOptions = {"按下载次数排序","按资源大小排序","按价格多少排序","按更新时间排序"};

    /**
     * Current selections of the three spinners, passed to each filter run.
     */
    private int mainFilterIndex = 0;
    private int assistFilterIndex = 0;
    private int sortIndex = 0;

    /**
     * Backs the assist spinner. "全部" comes first, then either authorList or priceLabels, so assist
     * index k above 0 refers to element k - 1 of that list.
     */
    private List<String> assistLabels = new ArrayList<String>();
    private List<String> authorList = new ArrayList<String>();
    /**
     * priceLabels, priceValues and priceCounts are parallel lists: buildFilters fills all three in
     * one pass over priceLabelMap, and computeStats counts into priceCounts by matching
     * priceValues.
     */
    private List<String> priceLabels = new ArrayList<String>();
    private List<Integer> priceValues = new ArrayList<Integer>();
    private List<Integer> priceCounts = new ArrayList<Integer>();

    // Detail requests still unanswered, and whether the last list page has arrived: filters are
    // built once both the list and every detail are in.
    private int pendingDetails = 0;
    private boolean lastPageLoaded = false;

    private ThemeItemStore cache = null;
    private String cacheKey = null;
    /**
     * Ten minutes in milliseconds (600000); a cache timestamp older than this makes loadThemes
     * fetch from the network.
     */
    private static final long CACHE_TIME_SPAN = 10 * 60 * 1000;

    // used for statistics handle
    private int totalCount = 0;
    /**
     * Per-score counts, with index 0 for one star up to index 4 for five stars, as given by
     * scoreToIndex.
     */
    private int[] scoreCounts = {0, 0, 0, 0, 0};
    private int paidCount = 0;
    private int freeCount = 0;
    private int wholeThemeCount = 0;
    private int normalThemeCount = 0;
    private int sceneThemeCount = 0;

    /**
     * 启动模块
     * @param context 上下文
     * @param setId setId
     * @param type 类型
     * @param width 宽度
     * @param rom 平台
     */
    public static void start(Context context, String setId, int type, int width, String rom) {
        // Packs the launch parameters under the keys onCreate reads back; width, rom and type
        // together form the cache key.
        Intent i = new Intent(context, DiscussStarActivity.class);
        i.putExtra("setId", setId);
        i.putExtra("type", type);
        i.putExtra("width", width);
        i.putExtra("rom", rom);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duicuss_star);

        themeService = ThemeServiceFactory.getInstance().getService();

        setId = getIntent().getStringExtra("setId");
        type = getIntent().getIntExtra("type", 1);
        // The cache key joins width, rom and type with dashes, e.g. width 720, rom "A" and type 4
        // give "720-A-4". The same key names the item store and its timestamp in the "cache"
        // preferences.
        cacheKey = getIntent().getIntExtra("width",  0) + "-" + getIntent().getStringExtra("rom") + "-" + type;

        cache = new ThemeItemStore(this.getApplicationContext(), cacheKey);

        // The column count must be set before setupViews applies it to the grid.
        setColumnsForType(type);
        setupViews();

        loadingDialog = new LoadingDialog(this);
        // Runs after setupViews so the adapter exists, because the cache path refreshes it
        // directly.
        loadThemes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.discuss_star_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Builds a text summary from the counters computeStats last filled, listing stars from
        // five down to one and each paid price with its count.
        if (id == R.id.menu_summary) {
            StringBuilder sb = new StringBuilder();
            sb.append("→总数：" + totalCount);
            sb.append("\n\n→→5星：" + scoreCounts[4]);
            sb.append("\n→→4星：" + scoreCounts[3]);
            sb.append("\n→→3星：" + scoreCounts[2]);
            sb.append("\n→→2星：" + scoreCounts[1]);
            sb.append("\n→→1星：" + scoreCounts[0]);
            sb.append("\n\n→→收费：" + paidCount);
            for (int i = 0; i < priceLabels.size(); ++i) {
                sb.append("\n→→→" + priceLabels.get(i) + "：" + priceCounts.get(i));
            }
            sb.append("\n→→免费：" + freeCount);
            // Theme category counts apply only to type 1, the type whose main filter offers theme
            // kinds.
            if (type == 1) {
                sb.append("\n\n→→全局主题：" + wholeThemeCount);
                sb.append("\n→→普通主题：" + normalThemeCount);
                sb.append("\n→→场景主题：" + sceneThemeCount);
            }
            new FontDialog(this, sb.toString()).show();
            return true;
        } else if (id == R.id.menu_reload) {
            // The reload branch falls through to the superclass result rather than returning true
            // itself.
            reload();
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void loadThemes() {
        SharedPreferences pref = getSharedPreferences("cache", MODE_PRIVATE);
        long cacheTime = pref.getLong(cacheKey, 0);
        // A stored time of 0 means there is no cache, or that loadFromCache marked it invalid.
        // E.g. saved at t and opened at t + 5 min, the cache is loaded; at t + 11 min, 660000 ms
        // have passed, which is above 600000, so the list is fetched.
        long now = System.currentTimeMillis();

        // if has cache and cache time span is less that 10 minuits then load, or load from network
        if (cacheTime == 0 || now - cacheTime > CACHE_TIME_SPAN) {
            fetchFromNetwork();
        } else {
            // The cache path makes no detail requests, so filters are built and the grid refreshed
            // at once.
            loadFromCache();
            buildFilters();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the progress dialog. Before any item arrives, the dialog cannot be cancelled and shows
     * a start message; after that, it shows how many items are loaded so far.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        if (items.size() == 0) {
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("开始加载所有资源");
        } else {
            loadingDialog.setMessage("已加载资源个数："+ items.size());
        }
    }

    /**
     * Fetches one page of the list at offset items.size(), and calls itself for each further page.
     */
    private void fetchFromNetwork() {
        showLoading();

        Call<ThemeListResponse> call = themeService.getThemeList(buildUrl(this.getApplicationContext()));
        call.enqueue(new Callback<ThemeListResponse>() {

            @Override
            public void onResponse(Call<ThemeListResponse> call, Response<ThemeListResponse> response) {
                if (response != null) {
                    ThemeListResponse res = response.body();
                    if (res != null && "200".equals(res.getCode())) {
                        ArrayList<ThemeItem> newItems = res.getItems();
                        if (res.getItems() != null) {
                            for (int i = 0; i < newItems.size(); ++i) {
                                ThemeItem item = newItems.get(i);
                                // prefer the local thumbnail path over the url
                                if(!TextUtils.isEmpty(item.getThumbPath())) {
                                    item.setThumbnail(item.getThumbPath());
                                } else {
                                    item.setThumbnail(item.getThumbUrl());
                                }
                                // Records a display label once per distinct positive price, for
                                // the price filter and the summary.
                                if (item.getPrice() > 0 && !priceLabelMap.containsKey(item.getPrice())) {
                                    priceLabelMap.put(item.getPrice(), PriceLayout.getStringPrice(DiscussStarActivity.this.getApplicationContext(), item.getPrice()));
                                }
                                // fetch detail info online
                                fetchDetail(item.getPackageId(), type, item);

                                // Added to both lists, so new items appear in the grid before the
                                // filters are built.
                                items.add(item);
                                filteredItems.add(item);
                            }
                            cache.save(); // 先写入硬盘，再写时间戳
                            // The timestamp is written only when the store reports itself valid
                            // after saving, so an invalid store is never treated as fresh.
                            if (cache.isValid()) {
                                SharedPreferences pref = getSharedPreferences("cache", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putLong(cacheKey, System.currentTimeMillis());
                                editor.commit();
                            }
                        }

                        // Requests the next page on top of the items just added, and repeats until
                        // the server reports no further page or the network is gone. Filters are
                        // built and the grid refreshed only once, after the last page and the
                        // details of its items; refreshWhenAllIn does it when both are in.
                        if (res.getHasNext() == 1 && AppUtils.isNetworkAvailable(getApplicationContext())) {
                            fetchFromNetwork();
                        } else {
                            lastPageLoaded = true;
                            refreshWhenAllIn();
                        }
                    } else {
                        // A non-200 code or an empty body ends paging like a last page, so
                        // refreshWhenAllIn can still build the filters once the outstanding
                        // details are in.
                        lastPageLoaded = true;
                        refreshWhenAllIn();
                    }
                }
            }
            @Override
            public void onFailure(Call<ThemeListResponse> call, Throwable t) {
                // A failed request also ends paging; items loaded so far stay and are shown.
                lastPageLoaded = true;
                refreshWhenAllIn();
            }
        });
    }

    /**
     * Requests the detail record for one item and copies its author, downloads, size, version,
     * time and description into that item.
     */
    private void fetchDetail(String themeId, int type, final ThemeItem item) {
        String url = ThemeUrlBuilder.getInstance(getApplicationContext()).getResourceDetailsUrl(themeId, type);
        Call<ThemeDetailResponse> call = themeService.getThemeDetail(url);
        // Counted before enqueue, so refreshWhenAllIn cannot see zero while this request is
        // outstanding. Every response path and onFailure reach onDetailDone, which balances the
        // count.
        ++pendingDetails;
        call.enqueue(new Callback<ThemeDetailResponse>() {

            @Override
            public void onResponse(Call<ThemeDetailResponse> call,
                    Response<ThemeDetailResponse> response) {
                if (response != null) {
                    ThemeDetailResponse res = response.body();
                    if (res != null && "200".equals(res.getCode())) {
                        ThemeDetail detail = res.getDetail();

                        // Only non-empty authors become author filter choices.
                        if (!TextUtils.isEmpty(detail.getAuthor()) && !authorCountMap.containsKey(detail.getAuthor())) {
                            authorCountMap.put(detail.getAuthor(), 0);
                        }

                        // set detail data back to item
                        item.setAuthor(detail.getAuthor());
                        item.setDownloads(detail.getDownloads());
                        item.setSize(detail.getSize());
                        // Size is kept raw for SizeComparator and also formatted as a readable
                        // string for display.
                        item.setStrSize(Formatter.formatFileSize(DiscussStarActivity.this.getApplicationContext(), detail.getSize()));
                        item.setVersion(detail.getVersion());
                        // modifyTime goes to the item raw, for ModifyTimeComparator, and as a
                        // date-only string for the detail screen.
                        String time = DateUtils.formatDateTime(DiscussStarActivity.this.getApplicationContext(), detail.getModifyTime(), DateUtils.FORMAT_SHOW_DATE);
                        item.setModifyTime(detail.getModifyTime());
                        item.setStrModifyTime(time);
                        // A null or empty description falls back to the detail_default_text string
                        // filled with the item name.
                        if (detail.getDescription() != null && !TextUtils.isEmpty(detail.getDescription())) {
                            item.setDescription(detail.getDescription());
                        } else {
                            item.setDescription(DiscussStarActivity.this.getApplicationContext().getString(R.string.detail_default_text, item.getName()));
                        }

                        // Writes the enriched item back into the store.
                        cache.update(item);
                    }
                }
                onDetailDone();
            }

            @Override
            public void onFailure(Call<ThemeDetailResponse> call, Throwable t) {
                onDetailDone();
            }
        });
    }

    /** Counts one answered detail request. */
    private void onDetailDone() {
        // Decrements before checking, so the last detail answered after the last page triggers the
        // single refresh.
        --pendingDetails;
        refreshWhenAllIn();
    }

    /**
     * Once the last page and every detail are in, builds the filters and refreshes the grid, so
     * authors, downloads and sizes are in before the items are sorted.
     */
    private void refreshWhenAllIn() {
        // E.g. with two pages of 12 items, the second page sets lastPageLoaded while up to 24
        // details may still be pending; the answer that brings pendingDetails to 0 builds the
        // filters and refreshes the grid.
        if (lastPageLoaded && pendingDetails == 0 && adapter != null) {
            buildFilters();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the collected authors and prices to the filter lists, then fills the statistics and
     * sorts. reload clears these lists before a fresh fetch.
     */
    private void buildFilters() {
        for (Iterator<String> it = authorCountMap.keySet().iterator(); it.hasNext();) {
            authorList.add(it.next());
        }

        // One pass fills the three parallel price lists in the same order, each count starting at
        // 0 for computeStats.
        for (int price : priceLabelMap.keySet()) {
            priceValues.add(price);
            priceCounts.add(0);
            priceLabels.add(priceLabelMap.get(price));
        }

        // The statistics need priceValues and priceCounts filled first.
        computeStats();

        // The initial order matches sort option 0: most downloads first.
        Collections.sort(filteredItems, new DownloadCountComparator());

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void setupViews() {
        getActionBar().setTitle(getTitleForType(type));

        LayoutInflater inflater = LayoutInflater.from(this);
        gridView = (HeaderGridView) findViewById(R.id.list);
        gridView.setNumColumns(columnCount);
        // Kept hidden while the header and footer are added, then shown.
        gridView.setVisibility(View.GONE);
        Space spaceView = new Space(this);
        spaceView.setMinimumHeight((int) getResources().getDimension(R.dimen.gridview_head_margin)); // 一段空白位置做间隔
        // Goes through addHeaderView so that headerCount tracks it.
        addHeaderView(spaceView);
        footerView = inflater.inflate(R.layout.online_list_foot_layout, null);
        footerView.setVisibility(View.GONE);
        gridView.addFooterView(footerView);
        gridView.setVisibility(View.VISIBLE);
        // The adapter is built over filteredItems, the list that every page and filter result is
        // written into.
        adapter = new ThemeListAdapter(this, filteredItems, type);
        adapter.setOnImageClickListener(this);
        gridView.setAdapter(adapter);

        // main spinner
        mainSpinner = (Spinner)findViewById(R.id.spinner_main);
        ArrayAdapter<String> mainAdapter;
        // Only type 1 offers the theme-kind options 9 to 11.
        if (type == 1) {
            mainAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mainFilterOptions);
        } else {
            mainAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ratingFilterOptions);
        }
        mainAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mainSpinner.setAdapter(mainAdapter);
        mainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                mainFilterIndex = position;
                // Options 8 (author) and 6 (paid) need a second choice. The assist list is rebuilt
                // with "全部" at index 0 and the selection reset to it, so the filter first covers
                // all authors or all paid items.
                if (position == 8 || position == 6) {
                    assistLabels.clear();
                    assistLabels.add("全部");
                    if(position == 8){
                        assistLabels.addAll(authorList);
                    } else {
                        assistLabels.addAll(priceLabels);
                    }

                    assistSpinner.setSelection(0, true);
                    assistFilterIndex = 0;
                    assistSpinner.setVisibility(View.VISIBLE);

                } else {
                    // Other options hide the assist spinner; its index is left unchanged, and only
                    // options 6 and 8 read it.
                    assistSpinner.setVisibility(View.GONE);
                }
                applyFilter(mainFilterIndex, sortIndex, assistFilterIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // sub spinner
        subSpinner = (Spinner)findViewById(R.id.spinner_sub);
        ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortOptions);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subSpinner.setAdapter(subAdapter);
        subSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                sortIndex = position;
                applyFilter(mainFilterIndex, sortIndex, assistFilterIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // assist spinner
        assistSpinner = (Spinner)findViewById(R.id.spinner_assist);
        // The initial "全部" entry gives the assist spinner a selection before any author or price
        // is known.
        assistLabels.add("全部");
        ArrayAdapter<String> assistAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, assistLabels);
        assistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assistSpinner.setAdapter(assistAdapter);
        assistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                assistFilterIndex = position;
                applyFilter(mainFilterIndex, sortIndex, assistFilterIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void applyFilter(int mainIndex, int sortIndex, int assistIndex) {

        // There is nothing to filter before the first items arrive, so spinner events at that
        // point do nothing.
        if (items.isEmpty()) {
            return;
        }

        loadingDialog.show();
        loadingDialog.setMessage("正在为您筛选资源");

        // Filtering and sorting run on the task's copy of items into its own list; onPostExecute
        // puts the result into filteredItems, the list the grid adapter displays, and notifies it.
        new LoadThemesTask().execute(new Integer[]{mainIndex, sortIndex, assistIndex});
    }

    /**
     * Type 4 uses two columns; every other type, listed or not, uses three.
     */
    private void setColumnsForType(int type) {
        switch (type) {
            case 1:
                columnCount = 3;
                break;
            case 2:
                columnCount = 3;
                break;
            case 4:
                columnCount = 2;
                break;
            case 5:
                columnCount = 3;
                break;
            default:
                columnCount = 3;
        }
    }

    private void addHeaderView(View view) {
        gridView.addHeaderView(view);
        ++headerCount;
    }

    /**
     * Appends a suffix for types 1, 2, 4 and 5 to the base title; any other type gets the base
     * title alone.
     */
    private String getTitleForType(int type) {
        String ret = getResources().getString(R.string.title_activity_discuss_theme);
        switch (type) {
            case 1:
                ret += " - 主题";
                break;
            case 2:
                ret += " - 动态壁纸";
                break;
            case 4:
                ret += " - 字体";
                break;
            case 5:
                ret += " - 锁屏";
                break;
            default:
        }
        return ret;
    }

    @Override
    public void onImageClick(View v) {
        // The clicked view's tag is read as a position in filteredItems, the list the grid shows.
        int pos = (Integer) v.getTag();
        openDetail(filteredItems.get(pos));
    }

    /**
     * Passes the displayed fields to the detail screen as extras. download carries getCount, the
     * value DownloadCountComparator sorts on.
     */
    private void openDetail(ThemeItem item) {
        Intent i = new Intent(this, DiscussDetailActivity.class);
        i.putExtra("name", item.getName());
        i.putExtra("resId", item.getResId());
        i.putExtra("author", item.getAuthor());
        i.putExtra("download", item.getCount());
        i.putExtra("version", item.getVersion());
        i.putExtra("time", item.getStrModifyTime());
        i.putExtra("size", item.getStrSize());
        i.putExtra("desc", item.getDescription());
        startActivity(i);
    }

    /**
     * Maps a score string to an index into scoreCounts: the floor minus 1, with 0 kept as 0. E.g.
     * "4.5" gives 4, then 3 (four stars); "5" gives 4; "0.5" gives 0. A string that is not a
     * number makes parseDouble throw NumberFormatException.
     */
    public int scoreToIndex(String score) {
        int ret = (int) Math.floor(Double.parseDouble(score));
        if(ret == 0) {
            return 0;
        } else {
            return ret - 1;
        }
    }

    /**
     * build request url for the theme list
     * 
     * @return url 请求的url
     */
    private String buildUrl(Context context) {
        // Without a set id there is no list URL, and null is returned.
        if (TextUtils.isEmpty(setId)) {
            return null;
        }
        // The count of items already loaded is appended to the list URL; e.g. after 24 items, the
        // next request ends with 24.
        return ThemeUrlBuilder.getInstance(context).getResourceListUrl(setId, type) + items.size();
    }

    /**
     * Orders newest first: a later modifyTime sorts earlier. The comparators below follow the same
     * pattern, each descending on its own field.
     */
    class ModifyTimeComparator implements Comparator<ThemeItem> {

        @Override
        public int compare(ThemeItem itemOne, ThemeItem itemTwo) {
            return compareItems(itemOne, itemTwo);
        }

        public int compareItems(ThemeItem itemOne, ThemeItem itemTwo) {
            if (itemTwo.getModifyTime() > itemOne.getModifyTime()) {
                return 1;
            } else if(itemTwo.getModifyTime() < itemOne.getModifyTime()) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * Highest price first, so free items come last.
     */
    class PriceComparator implements Comparator<ThemeItem> {
        @Override
        public int compare(ThemeItem itemOne, ThemeItem itemTwo) {
            return compareItems(itemOne, itemTwo);
        }

        public int compareItems(ThemeItem itemOne, ThemeItem itemTwo) {
            if (itemTwo.getPrice() > itemOne.getPrice()) {
                return 1;
            } else if (itemTwo.getPrice() < itemOne.getPrice()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Largest first, comparing the raw byte size from the detail response.
     */
    class SizeComparator implements Comparator<ThemeItem> {

        @Override
        public int compare(ThemeItem itemOne, ThemeItem itemTwo) {
            return compareItems(itemOne, itemTwo);
        }

        public int compareItems(ThemeItem itemOne, ThemeItem itemTwo) {
            if (itemTwo.getSize() > itemOne.getSize()) {
                return 1;
            } else if(itemTwo.getSize() < itemOne.getSize()) {
                return -1;
            }
            return 0;
        }

    }

    class DownloadCountComparator implements Comparator<ThemeItem> {
        @Override
        public int compare(ThemeItem itemOne, ThemeItem itemTwo) {
            return compareItems(itemOne, itemTwo);
        }

        /**
         * E.g. counts 500 and 200: compare(500-item, 200-item) finds itemTwo smaller and returns
         * -1, so the 500 item comes first.
         */
        public int compareItems(ThemeItem itemOne, ThemeItem itemTwo) {
            if (itemTwo.getCount() > itemOne.getCount()) {
                return 1;
            } else if (itemTwo.getCount() < itemOne.getCount()) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * Recomputes every counter from items, not from the filtered list, so the summary covers all
     * loaded resources whatever filter is active.
     */
    private void computeStats() {
        totalCount = items.size();
        for (int i = 0; i < scoreCounts.length; ++i) {
            scoreCounts[i] = 0;
        }
        paidCount = 0;
        freeCount = 0;
        wholeThemeCount = 0;
        normalThemeCount = 0;
        sceneThemeCount = 0;
        ThemeItem c;
        for (int i = 0; i < totalCount; ++i) {
            c = items.get(i);
            // Each item counts once in a star bucket, and once as either paid or free.
            ++scoreCounts[scoreToIndex(c.getScore())];
            int price = c.getPrice();
            if (price > 0) {
                ++paidCount;
                // A paid item adds to the count of the priceValues entry equal to its price;
                // priceValues holds each positive price once, taken from the map's keys.
                for (int j = 0; j < priceValues.size(); ++j) {
                    if (price == priceValues.get(j)) {
                        priceCounts.set(j, priceCounts.get(j) + 1);
                    }
                }
            } else {
                ++freeCount;
            }
            // Category 3 counts as a scene theme, and category 1 splits into whole and normal by
            // themeStyle. Other categories add to none of the three, so the three counts need not
            // sum to totalCount.
            if (c.getCategory() == 3) {
                ++sceneThemeCount;
            } else if (c.getCategory() == 1) {
                if (TextUtils.equals(c.getThemeStyle(), "whole")) {
                    ++wholeThemeCount;
                } else {
                    ++normalThemeCount;
                }
            }
        }
    }

    private void loadFromCache() {
        // The store's reported count bounds the loop, and the first null item ends it early.
        int count = cache.load(); // load items from cache
        for (int i = 0; i < count; ++i) {
            ThemeItem item = cache.getItem(i);
            if (item == null) {
                break;
            }
            // Author and price choices are collected from cached items, as during a network load.
            if (!authorCountMap.containsKey(item.getAuthor())) {
                authorCountMap.put(item.getAuthor(), 0);
            }
            if (item.getPrice() > 0 && !priceLabelMap.containsKey(item.getPrice())) {
                priceLabelMap.put(item.getPrice(), PriceLayout.getStringPrice(getApplicationContext(), item.getPrice()));
            }
            items.add(item);
            filteredItems.add(item);
            // Refreshes the progress message every 12 items, e.g. after the 12th and the 24th.
            if ((i + 1) % 12 == 0) {
                showLoading();
            }
        }
        // If the store turns out invalid after loading, everything read is dropped and the
        // timestamp set to 0, so the next loadThemes fetches from the network.
        if (!cache.isValid()) {
            items.clear();
            filteredItems.clear();

            SharedPreferences pref = getSharedPreferences("cache", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(cacheKey, 0);
            editor.commit();
        }
    }

    /**
     * Clears every item list and every derived filter list so buildFilters starts from nothing. It
     * then resets the store and the paging flag, returns the spinners to their first options and
     * pages again from offset 0.
     */
    private void reload() {
        items.clear();
        filteredItems.clear();

        priceLabelMap.clear();
        authorCountMap.clear();
        assistLabels.clear();
        authorList.clear();
        priceLabels.clear();
        priceValues.clear();
        priceCounts.clear();

        cache.reset(true);
        lastPageLoaded = false;

        // Passing false selects without animation.
        mainSpinner.setSelection(0, false);
        subSpinner.setSelection(0, false);

        fetchFromNetwork();
    }

    /**
     * Runs one filter and sort off the UI thread; its parameters are the main, sort and assist
     * indexes.
     */
    class LoadThemesTask extends AsyncTask<Integer, Integer, Void> {
        // These hide the activity's lists: the background thread reads a copy of items taken on
        // the UI thread and fills a list of its own, which showResult hands to the adapter's list.
        private ArrayList<ThemeItem> items = new ArrayList<ThemeItem>(DiscussStarActivity.this.items);
        private ArrayList<ThemeItem> filteredItems = new ArrayList<ThemeItem>();

        @Override
        protected Void doInBackground(Integer... params) {
            return doFilterInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        /**
         * Fills filteredItems from the snapshot according to mainIndex, then sorts it by
         * sortIndex; an unknown main index leaves it empty.
         */
        protected Void doFilterInBackground(Integer... params) {
            filteredItems.clear();
            int mainIndex = params[0];
            int sortIndex = params[1];
            switch (mainIndex) {
                case 0:
                    filteredItems.addAll(items);
                    break;
                case 1:
                // E.g. score "3.7": the floor is 3, the index 2, and 5 - 2 = 3, so the item
                // appears under option 3, "★★★☆☆".
                case 2:
                case 3:
                case 4:
                case 5:
                    for (ThemeItem item : items) {
                        // option 1 is five stars, option 5 is one star
                        if (mainIndex == (5 - scoreToIndex(item.getScore()))) { 
                            filteredItems.add(item);
                        }
                    }
                    break;
                case 6:
                    // Assist index 0 keeps every paid item; index k keeps items whose price equals
                    // priceValues[k - 1].
                    if (assistFilterIndex == 0) {
                        for (ThemeItem item : items) {
                            if (item.getPrice() > 0) {
                                filteredItems.add(item);
                            }
                        }
                    } else {
                        int price = priceValues.get(assistFilterIndex - 1);
                        for (ThemeItem item : items) {
                            if (price == item.getPrice()) {
                                filteredItems.add(item);
                            }
                        }
                    }
                    break;
                case 7:
                    for (ThemeItem item : items) {
                        // Free means a price below 1, the complement of price > 0 for integer
                        // prices.
                        if (item.getPrice() < 1) {
                            filteredItems.add(item);
                        }
                    }
                    break;
                case 8:
                    // Assist index 0 keeps every item, including those without an author.
                    if (assistFilterIndex == 0) {
                        filteredItems.addAll(items);
                    } else {
                        String author = authorList.get(assistFilterIndex - 1);
                        for (ThemeItem item : items) {
                            if (author.equals(item.getAuthor())) {
                                filteredItems.add(item);
                            }
                        }
                    }
                    break;
                case 9:
                    for (ThemeItem item : items) {
                        // Option 10 keeps every item not styled "whole", whatever its category,
                        // while option 11 keeps category 3 only.
                        if (TextUtils.equals(item.getThemeStyle(), "whole")) {
                            filteredItems.add(item);
                        }
                    }
                    break;
                case 10:
                    for (ThemeItem item : items) {
                        if (!TextUtils.equals(item.getThemeStyle(), "whole")) {
                            filteredItems.add(item);
                        }
                    }
                    break;
                case 11:
                    for (ThemeItem item : items) {
                        if (item.getCategory() == 3) {
                            filteredItems.add(item);
                        }
                    }
                    break;
                default:
            }

            // Only the filtered items are reordered; sortIndex selects the comparator, and each
            // comparator sorts in descending order.
            if(filteredItems.size() != 0) {
                switch (sortIndex) {
                    case 0:
                        Collections.sort(filteredItems, new DownloadCountComparator());
                        break;
                    case 1:
                        Collections.sort(filteredItems, new SizeComparator());
                        break;
                    case 2:
                        Collections.sort(filteredItems, new PriceComparator());
                        break;
                    case 3:
                        Collections.sort(filteredItems, new ModifyTimeComparator());
                        break;
                    default:
                }
            }
            return null;
        }

        protected void showResult(Void result) {
            // Items that paging added to the shown list while the filter ran stay after its result.
            ArrayList<ThemeItem> added = new ArrayList<ThemeItem>(DiscussStarActivity.this.filteredItems);
            added.removeAll(items);
            DiscussStarActivity.this.filteredItems.clear();
            DiscussStarActivity.this.filteredItems.addAll(filteredItems);
            DiscussStarActivity.this.filteredItems.addAll(added);
            adapter.notifyDataSetChanged();
            loadingDialog.dismiss();
            // The count in the title is the filter result's size and leaves out any appended
            // items.
            getActionBar().setTitle(getTitleForType(type) + "(" + filteredItems.size() + ")");
        }

    }

}
