/*
 * Tests the banner inspection screen against a stubbed store. setUp installs a catalogue of
 * resource sets and layout pages, keeps the StubServer for routes added in a test, and sets up the
 * activity. Pressing the banner button makes the screen fetch the chosen tab's page, count its
 * views by kind, and follow each banner and topic to a linked page or a resource, writing the
 * results into labels. Tests wait on those labels because the results arrive asynchronously. They
 * also check that the dialog is closed after success, partial failure and page failure, and that
 * no dialog appears offline.
 */
package com.vivo.banner;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.StoreHost;
import com.example.vivotest.host.StoreHost.Catalogue;
import com.example.vivotest.host.StoreHost.Resource;
import com.example.vivotest.host.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTestActivityTest {

    private BannerTestActivity activity;
    /**
     * Stub behind the catalogue; on() adds a raw route, and clear() removes every route, catalogue
     * pages included, which is how the failed-page test gets its failure.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // In the topic page, the two views whose first argument is 2 are read back as two banners
        // and the one with 3 as one topic; the views for S1 and S4 give three themes and two
        // fonts.
        server = StoreHost.install(new Catalogue()
                .set("S1", resource("t1", 1), resource("t2", 1), resource("t3", 1))
                .set("S4", resource("f1", 4), resource("f2", 4))
                .set("S9", resource("t1", 1), resource("t2", 1))
                .page("topic", new StoreHost.View(2, 1, "春节", 1, "L1"), new StoreHost.View(2, 1, "今日推荐", 2, "t3"),
                        new StoreHost.View(3, 4, "手写", 1, "L2"), new StoreHost.View(1, 1, "主题", 1, "S1"),
                        new StoreHost.View(1, 4, "字体", 1, "S4"))
                .page("theme", new StoreHost.View(2, 1, "春节", 1, "L1"), new StoreHost.View(1, 1, "主题", 1, "S1"))
                .page("L1", new StoreHost.View(1, 1, "春节精选", 1, "S9"))
                .page("L2", new StoreHost.View(1, 4, "手写字体", 1, "S4")));
        activity = Robolectric.setupActivity(BannerTestActivity.class);
    }

    /**
     * Passes packageId for both of the first two fields, so each resource is named by a single
     * string.
     */
    private static Resource resource(String packageId, int category) {
        return new Resource(packageId, packageId, category, 0, "4.0");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendTabShowsCountsAndWhereBannersAndTopicsLead() {
        assertTrue(((RadioButton) activity.findViewById(R.id.banner_width_540)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.banner_tab_recommend)).isChecked());
        // The list-count row is hidden on the recommend tab; the next test shows it appearing
        // after a switch to another tab.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_list_count).getVisibility());

        activity.findViewById(R.id.banner_btn).performClick();
        // Waits for both link lines to hold resolved parts: = joins banner entries, and ( opens a
        // result.
        Wait.until(() -> text(R.id.banner_skip_info).contains("=") && text(R.id.topic_skip_info).contains("("));

        assertEquals("banner个数：2", text(R.id.banner_count));
        assertEquals("专题个数：1", text(R.id.banner_top_count));
        assertEquals("主题个数：3", text(R.id.banner_theme_count));
        assertEquals("字体个数：2", text(R.id.banner_font_count));
        assertEquals("动态壁纸个数：0", text(R.id.banner_livewallpaper_count));
        // The banner to t3 names a resource and shows the resource-detail marker; the banner to L1
        // opens a page whose one view is set S9 with two resources, hence (2).
        assertEquals("banner跳转：今日推荐(资源详情)=春节精选(2)", text(R.id.banner_skip_info));
        // The one topic leads to L2, whose view is S4 with its two fonts, giving (2).
        assertEquals("专题跳转：手写字体(2)", text(R.id.topic_skip_info));
    }

    @Test
    public void otherTabShowsTheSizeOfItsList() {
        // Switching to the theme tab shows the list-count row and hides the topic line before any
        // request is made.
        activity.findViewById(R.id.banner_tab_theme).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_list_count).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topic_skip_info).getVisibility());

        activity.findViewById(R.id.banner_btn).performClick();
        Wait.until(() -> text(R.id.layout_list_count).endsWith("3"));

        // The theme page holds one banner and the S1 set of three resources, giving a list count
        // of 3 and a banner count of 1.
        assertEquals("列表资源个数：3", text(R.id.layout_list_count));
        assertEquals("banner个数：1", text(R.id.banner_count));
    }

    /** Two banners and two topics lead to pages of sets; the page of a third banner is missing. */
    @Test
    public void everyBannerAndTopicReportsEvenWhenOneFails() throws Exception {
        // Replaces the catalogue from setUp; L8, the target of the third banner, has no page, so
        // that banner's lookup fails while the other two succeed.
        StoreHost.install(new Catalogue()
                .set("S9", resource("t1", 1)).set("S4", resource("f1", 4), resource("f2", 4))
                .page("topic", new StoreHost.View(2, 1, "春节", 1, "L1"), new StoreHost.View(2, 1, "夏日", 1, "L3"),
                        new StoreHost.View(2, 1, "秋叶", 1, "L8"),
                        new StoreHost.View(3, 4, "手写", 1, "L2"), new StoreHost.View(3, 4, "楷体", 1, "L4"))
                .page("L1", new StoreHost.View(1, 1, "春节精选", 1, "S9"))
                .page("L3", new StoreHost.View(1, 1, "夏日精选", 1, "S9"))
                .page("L2", new StoreHost.View(1, 4, "手写字体", 1, "S4"))
                .page("L4", new StoreHost.View(1, 4, "楷体字体", 1, "S4")));

        activity.findViewById(R.id.banner_btn).performClick();
        // Until the page's counts are written, the banner count label ends in its bare colon.
        Wait.until(() -> !text(R.id.banner_count).endsWith("："));
        // Every sub-layout answers before the screen handles any of the answers.
        Thread.sleep(1000);
        // Three banner entries split on = into three parts; the topic line needs one = to join its
        // two entries.
        Wait.until(() -> text(R.id.banner_skip_info).split("=").length == 3 && text(R.id.topic_skip_info).contains("="));

        // The banner to the missing page shows the same text as the failed-page toast; the whole
        // line is passed as the message so a failure prints it.
        assertTrue(text(R.id.banner_skip_info), text(R.id.banner_skip_info).contains("秋叶(加载失败)"));
        // S9 now holds one resource, so both banners to it report (1), while the two topics to S4
        // report (2).
        assertTrue(text(R.id.banner_skip_info).contains("春节精选(1)") && text(R.id.banner_skip_info).contains("夏日精选(1)"));
        assertTrue(text(R.id.topic_skip_info).contains("手写字体(2)") && text(R.id.topic_skip_info).contains("楷体字体(2)"));
        // The dialog opened for the request is closed even though one of the lookups failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A page whose banner and topic lead to a resource each and carry no list. */
    @Test
    public void bannersAndTopicsOfResourcesAloneAreShown() {
        // A raw JSON route answers the topic request in this test; both views use contentType 2
        // with a resource id, so neither leads to a page to follow.
        server.on("theme.example/v3/recommend/topic", request -> StubServer.Response.json("{\"stat\":\"200\",\"layout\":{\"views\":["
                + "{\"viewType\":2,\"title\":\"今日推荐\",\"contentType\":2,\"contentId\":\"t3\"},"
                + "{\"viewType\":3,\"title\":\"本周精选\",\"contentType\":2,\"contentId\":\"t1\"}]}}"));
        try {
            activity.findViewById(R.id.banner_btn).performClick();
            Wait.until(() -> text(R.id.topic_skip_info).contains("("));
        } finally {
            // The finally block clears the route even when the wait times out, so it cannot leak
            // into later requests.
            server.clear();
        }

        // With no page to follow, each line holds one entry ending in the resource-detail marker
        // and no count in parentheses.
        assertEquals("banner跳转：今日推荐(资源详情)", text(R.id.banner_skip_info));
        assertEquals("专题跳转：本周精选(资源详情)", text(R.id.topic_skip_info));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedPageClosesTheDialogAndSaysSo() {
        // With every route removed, the page request fails.
        server.clear();

        activity.findViewById(R.id.banner_btn).performClick();
        Wait.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noRequestWithoutNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // With no active network the button makes no request, so no dialog has been created at all
        // and getLatestDialog is null.
        shadowOf(manager).setActiveNetworkInfo(null);

        activity.findViewById(R.id.banner_btn).performClick();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
