/*
 * Exercises the statistics grid for one theme set. setUp puts seven themes in a catalogue served
 * three per page, and each test opens the activity with the set's extras and waits until all seven
 * items carry their details. The first test holds back the filter work in a list, changes the two
 * spinners, runs that work and checks the sorted grid, the title count and the summary dialog,
 * then reloads. The other two check what a reload of an emptied set, and a reopened screen, leave
 * in the grid.
 */
package com.vivo.discuss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evmerel.theme.common.HeaderGridView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscussStarActivityTest {

    private StubServer server;

    /** Seven themes in pages of three: prices, stars, authors, styles and a scene theme vary. */
    @Before
    public void setUp() throws Exception {
        // The arrays are read by index: theme i gets prices[i], scores[i], an author by parity,
        // style whole when i is below 2, downloads of 100 × i, and type 3 only when i is 6.
        int[] prices = {0, 300, 100, 0, 300, 500, 0};
        String[] scores = {"4.5", "5.0", "3.2", "1.0", "4.9", "2.0", "5.0"};
        Resource[] themes = new Resource[prices.length];
        for (int i = 0; i < themes.length; i++) {
            themes[i] = new Resource("t" + i, "主题" + i, i == 6 ? 3 : 1, prices[i], scores[i]);
            themes[i].author = i % 2 == 0 ? "青柠" : "原点";
            themes[i].style = i < 2 ? "whole" : "normal";
            themes[i].downloads = 100 * i;
        }
        Catalogue catalogue = new Catalogue().set("S1", themes);
        // With pages of three, the seven themes need three requests (3, 3, 1).
        catalogue.pageSize = 3;
        // The returned server is kept so a test can swap the catalogue on it or clear it later.
        server = StoreHost.install(catalogue);
    }

    private ActivityController<DiscussStarActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussStarActivity.class)
                .putExtra("setId", "S1").putExtra("type", 1).putExtra("width", 1080).putExtra("rom", "3.0");
        ActivityController<DiscussStarActivity> controller = Robolectric.buildActivity(DiscussStarActivity.class, intent).setup();
        return controller;
    }

    /** The items of the grid, in order, once all have their details. */
    private static List<ThemeItem> grid(Activity activity) {
        // The adapter may report positions whose item is null; only non-null items are collected,
        // in adapter order.
        ListAdapter adapter = ((HeaderGridView) activity.findViewById(R.id.list)).getAdapter();
        List<ThemeItem> items = new ArrayList<ThemeItem>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                items.add((ThemeItem) adapter.getItem(i));
            }
        }
        return items;
    }

    private static boolean complete(Activity activity) {
        List<ThemeItem> items = grid(activity);
        for (ThemeItem item : items) {
            // An empty author marks an item whose details have not arrived yet, so the grid counts
            // as complete only when no author is empty and exactly seven items are present.
            if (item.getAuthor().isEmpty()) {
                return false;
            }
        }
        return items.size() == 7;
    }

    private static List<String> texts(View view, List<String> out) {
        // Collects the text of every TextView under the view, depth first in child order; other
        // leaves add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    @Test
    public void gridPagesThroughTheSetThenFiltersSortsAndSums() {
        // Filters run when the test says, so the grid can be checked while they work.
        List<Runnable> filters = new ArrayList<Runnable>();
        // Every AsyncTask started from here on is queued in filters instead of running.
        ShadowPausedAsyncTask.overrideExecutor(filters::add);
        DiscussStarActivity activity = open().get();
        Wait.until(() -> complete(activity));
        // The entry shown first is index 6, the only one of type 3 and the one with the most
        // downloads, 600.
        assertEquals("主题6", grid(activity).get(0).getName());

        ListAdapter adapter = ((HeaderGridView) activity.findViewById(R.id.list)).getAdapter();
        // Adapter position 3 renders the first item grid() returns, so the cell's first text is
        // that item's name.
        List<String> cell = texts(adapter.getView(3, null, null), new ArrayList<String>());
        assertEquals(grid(activity).get(0).getName(), cell.get(0));

        ((Spinner) activity.findViewById(R.id.spinner_main)).setSelection(6);
        ((Spinner) activity.findViewById(R.id.spinner_sub)).setSelection(2);
        // Idling the main looper delivers the selection callbacks, which queue the filter work
        // that is then run by hand.
        shadowOf(Looper.getMainLooper()).idle();
        filters.forEach(Runnable::run);
        // Right after that work runs, the grid still lists all seven entries.
        assertEquals(7, grid(activity).size());
        // The expected numbers follow from the prices: four are above zero, and from highest they
        // read 500, 300, 300, 100, which gives a count of 4, 500 at index 0 and 100 at index 3.
        Wait.until(() -> "资源统计 - 主题(4)".contentEquals(activity.getActionBar().getTitle())
                && grid(activity).get(0).getPrice() == 500);
        assertEquals("资源统计 - 主题(4)", activity.getActionBar().getTitle());
        assertEquals(500, grid(activity).get(0).getPrice());
        assertEquals(100, grid(activity).get(3).getPrice());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_summary));
        // The summary counts trace back to setUp: seven themes; two scores of 5.0 (i 1 and 6); two
        // prices of 300, shown as 3.00, so prices are kept in hundredths; three prices of 0; two
        // whole styles; and one theme of type 3.
        Dialog summary = ShadowDialog.getLatestDialog();
        String text = String.join("\n", texts(summary.getWindow().getDecorView(), new ArrayList<String>()));
        assertTrue(text, text.contains("→总数：7"));
        assertTrue(text, text.contains("→→5星：2"));
        assertTrue(text, text.contains("→→→3.00元：2"));
        assertTrue(text, text.contains("→→免费：3"));
        assertTrue(text, text.contains("→→全局主题：2"));
        assertTrue(text, text.contains("→→场景主题：1"));
        // For this set, opened with type 1, the font button is hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.font_btn).getVisibility());

        // A reload must fetch the pages again and end with all seven items complete.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reload));
        Wait.until(() -> complete(activity));
        assertEquals(7, grid(activity).size());
    }

    @Test
    public void reloadOfAnEmptiedSetLeavesNothingStored() {
        ActivityController<DiscussStarActivity> first = open();
        Wait.until(() -> complete(first.get()));
        // Installing an empty S1 on the same server makes the reload find no themes.
        StoreHost.install(server, new Catalogue().set("S1"));
        first.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_reload));
        // The reload shows a dialog while it works; the test waits for the dialog to close before
        // destroying the activity.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        first.pause().stop().destroy();

        // A fresh activity shows nothing, so the emptied result replaced what the first load
        // stored.
        assertEquals(0, grid(open().get()).size());
    }

    @Test
    public void reopeningWithinTenMinutesShowsTheStoredItems() {
        ActivityController<DiscussStarActivity> first = open();
        Wait.until(() -> complete(first.get()));
        // With the first activity destroyed and the server cleared, stored data is the only source
        // left for the next open.
        first.pause().stop().destroy();
        server.clear();

        DiscussStarActivity again = open().get();
        Wait.until(() -> complete(again));

        // All seven items come back in the same order even though the server was cleared.
        assertEquals(7, grid(again).size());
        assertEquals("主题6", grid(again).get(0).getName());
    }
}
