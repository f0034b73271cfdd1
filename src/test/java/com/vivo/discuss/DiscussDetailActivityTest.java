/*
 * Drives the resource detail screen through a catalogue installed in the store host, with the
 * resource's facts passed as intent extras. Each test builds the catalogue, starts the activity
 * and waits until the loaded comments reach the screen. It then reads views: the title with its
 * count, the star percentages, and each comment row with or without its reply block. The third
 * test answers the comment list itself through the stub server, to show that the title counts the
 * comments listed rather than the number the response reports.
 */
package com.vivo.discuss;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.StoreHost;
import com.example.vivotest.host.StoreHost.Catalogue;
import com.example.vivotest.host.StoreHost.Comment;
import com.example.vivotest.host.StoreHost.Resource;
import com.example.vivotest.host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscussDetailActivityTest {

    /**
     * A comment page size of 2 makes any resource with more than two comments load over several
     * pages, which the first test relies on.
     */
    private DiscussDetailActivity open(Resource resource) throws Exception {
        Catalogue catalogue = new Catalogue().set("S1", resource);
        catalogue.commentPageSize = 2;
        StoreHost.install(catalogue);
        // The author, download count and other facts come only from these extras, so the label
        // texts checked below echo them; for example, 42L is shown after its label as 42.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussDetailActivity.class)
                .putExtra("name", resource.name).putExtra("resId", resource.resId).putExtra("author", "青柠")
                .putExtra("download", 42L).putExtra("size", "1.2 MB").putExtra("version", "1.1")
                .putExtra("time", "2017年1月1日").putExtra("desc", "简约");
        return Robolectric.buildActivity(DiscussDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsAndEveryCommentPageWithStatistics() throws Exception {
        Resource resource = new Resource("t1", "春节", 1, 0, "4.0");
        // Of five scores, three are 5, one is 4 and one is 1, which gives the 60%, 20% and 0%
        // checked below for five, four and three stars; with pages of 2, the five comments take
        // three pages (2, 2, 1).
        int[] scores = {5, 5, 4, 1, 5};
        for (int i = 0; i < scores.length; i++) {
            resource.comments.add(new Comment("用户" + i, scores[i], "评论 " + i + "&好", "2017-01-0" + (i + 1)));
        }
        // Only the fourth comment gets reply fields, so only its row should show the reply layout.
        resource.comments.get(3).replyName = "官方";
        resource.comments.get(3).replyDate = "2017-01-05";
        resource.comments.get(3).replyContent = "已修复";
        DiscussDetailActivity activity = open(resource);
        // The title becomes name plus count only after the comments load, so the test waits for it
        // before reading any view.
        Wait.until(() -> "春节(5)".contentEquals(activity.getActionBar().getTitle()));

        assertEquals("春节(5)", activity.getActionBar().getTitle());
        assertEquals("作者：青柠", text(activity.getWindow().getDecorView(), R.id.author));
        assertEquals("下载次数：42", text(activity.getWindow().getDecorView(), R.id.download));
        assertEquals("4.0", text(activity.getWindow().getDecorView(), R.id.comment_average_score));
        assertEquals("60%", text(activity.findViewById(R.id.five_star_percentage), R.id.percentage_text));
        assertEquals("20%", text(activity.findViewById(R.id.four_star_percentage), R.id.percentage_text));
        assertEquals("0%", text(activity.findViewById(R.id.three_star_percentage), R.id.percentage_text));

        ListView list = (ListView) activity.findViewById(R.id.comment_list_view);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        // Rows are built straight from the adapter, past the header views, so all five comments
        // must be there, which needs all three pages merged into one list.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        assertEquals(5, rows.size());
        // The content keeps its ampersand exactly as stored.
        assertEquals("评论 1&好", text(rows.get(1), R.id.comment_list_item_content));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.comment_adminreply_layout).getVisibility());
        assertEquals("已修复", text(rows.get(3), R.id.comment_adminreply_content));
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.comment_adminreply_layout).getVisibility());
    }

    @Test
    public void noCommentsShowsTheEmptyText() throws Exception {
        // A resource with no comments must switch on the empty text and hide the list.
        DiscussDetailActivity activity = open(new Resource("t2", "秋叶", 1, 0, "4.0"));
        View empty = activity.findViewById(R.id.comment_list_no_data);
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.comment_list_view).getVisibility());
    }

    /** The store counts three comments but lists two: the first page has both, the next none. */
    @Test
    public void fewerListedCommentsThanCountedStillShowThem() throws Exception {
        StubServer server = StoreHost.install(new Catalogue());
        // Only the request with index 0 gets the two comments; any other index, or a request
        // without one, gets an empty array, while commentNum stays 3.
        server.on("store.example/v3/comment/list", request -> StubServer.Response.json(
                "{\"stat\":\"200\",\"comment\":{\"commentNum\":3,\"score\":5,\"num5\":3,\"comments\":["
                + ("0".equals(request.param("index", "")) ? "{\"nickName\":\"甲\",\"score\":5},{\"nickName\":\"乙\",\"score\":5}" : "")
                + "]}}"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussDetailActivity.class)
                    .putExtra("name", "夏日").putExtra("resId", "rt3");
            DiscussDetailActivity activity = Robolectric.buildActivity(DiscussDetailActivity.class, intent).setup().get();
            // The title shows 2, the count of comments listed, not the 3 the response reports.
            Wait.until(() -> "夏日(2)".contentEquals(activity.getActionBar().getTitle()));
        } finally {
            // Clearing in finally resets the server even when the wait throws.
            server.clear();
        }
    }
}
