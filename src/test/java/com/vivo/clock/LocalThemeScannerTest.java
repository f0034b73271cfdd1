/*
 * Checks the clock list screen and the scan behind it. Packages are written into the clock folder
 * first. Then either the list activity is built and its grid laid out by hand, or
 * LocalThemeScanner is called directly with a list to fill. The grid test follows a tap through to
 * the detail intent and its ThemeItem. The duplicate test checks that a second file with the same
 * id is deleted, and that scanning again into the same list keeps a single entry.
 */
package com.vivo.clock;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.ClockHost;
import com.vivo.banner.ThemeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing clocks, behind the account gate: the list screen's grid and the scan that fills it. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeScannerTest {

    /**
     * Clock folder path with a trailing slash, the form in which the scanner is given it.
     */
    private String clockDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the clock host before any screen or scan in the test runs.
        ClockHost.install(app);
        clockDir = ClockFixtures.clockDir().getPath() + "/";
    }

    @Test
    public void parsedPackagesAreListedWithTheirPreviewAsThumbnailInAThreeColumnGrid() throws Exception {
        byte[] blue = ClockFixtures.preview(0x3366CC);
        ClockFixtures.make("digital.itz", "1001", "数字时钟", "3.0.5", blue);
        ClockFixtures.make("analog.itz", "1002", "指针时钟", "3.1.0", ClockFixtures.preview(0xCC6633));
        File broken = new File(clockDir, "broken.itz");
        // Carries the package extension but holds no zip content, so the scan cannot parse it.
        Files.write(broken.toPath(), "not a package".getBytes());

        // The screen builds its list whatever the account check says; the refusal only hides it.
        ScreenOffClockActivity activity = Robolectric.buildActivity(ScreenOffClockActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.local_lock_list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A measure spec of 0 is UNSPECIFIED on both axes; the layout then gives the grid a
        // 1080x1920 box so it creates child views for its items.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        // The scan deletes the unparseable file rather than listing it, which leaves two items.
        assertFalse(broken.exists());
        assertEquals(2, grid.getChildCount());
        // A TreeMap keys items by title, so the checks do not depend on the order the scan lists
        // packages; String order puts 指 (U+6307) before 数 (U+6570).
        Map<String, View> byName = new TreeMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            byName.put(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString(), grid.getChildAt(i));
        }
        assertEquals(Arrays.asList("指针时钟", "数字时钟"), new ArrayList<>(byName.keySet()));
        for (View item : byName.values()) {
            // Thumbnails load asynchronously, so each item is waited on until its image view holds
            // a drawable.
            Wait.until(() -> ((ImageView) item.findViewById(R.id.item_preview)).getDrawable() != null);
        }

        byName.get("数字时钟").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewLocal.class.getName(), detail.getComponent().getClassName());
        ThemeItem digital = (ThemeItem) detail.getSerializableExtra("themeItem");
        assertEquals("数字时钟", digital.getName());
        assertTrue(digital.getThumbnail().startsWith("file://"));
        assertArrayEquals(blue, Files.readAllBytes(new File(digital.getThumbnail().substring("file://".length())).toPath()));
    }

    @Test
    public void theSameClockAtAnotherPathIsListedOnceAndItsCopyDeleted() throws Exception {
        byte[] preview = ClockFixtures.preview(0x3366CC);
        ClockFixtures.make("digital.itz", "1001", "数字时钟", "3.0.5", preview);
        File copy = ClockFixtures.make("digital_copy.itz", "1001", "数字时钟", "3.0.5", preview);

        ArrayList<ThemeItem> items = new ArrayList<>();
        // Both files carry id 1001, so the scan lists one and deletes the other; the test reads
        // the kept path from the item rather than assuming which file survives.
        LocalThemeScanner.getInstance().scanLocalThemes(clockDir, 7, items);
        assertEquals(1, items.size());
        String kept = items.get(0).getPath();
        // One file left in the folder shows the copy was deleted, not merely skipped.
        assertEquals(1, new File(clockDir).list().length);
        assertTrue(new File(kept).exists());

        // Scanning again into the same list finds the listed file itself: kept, not listed twice.
        LocalThemeScanner.getInstance().scanLocalThemes(clockDir, 7, items);
        assertEquals(1, items.size());
        assertTrue(new File(kept).exists());
    }
}
