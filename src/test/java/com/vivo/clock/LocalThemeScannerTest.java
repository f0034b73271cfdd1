package com.vivo.clock;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browsing clocks, behind the account gate: the scan and the grid the list screen uses. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeScannerTest {

    private String clockDir;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockHost.install(app);
        clockDir = ClockFixtures.clockDir().getPath() + "/";
    }

    @Test
    public void parsedPackagesAreListedWithTheirPreviewAsThumbnailInAThreeColumnGrid() throws Exception {
        byte[] blue = ClockFixtures.preview(0x3366CC);
        ClockFixtures.make("digital.itz", "1001", "数字时钟", "3.0.5", blue);
        ClockFixtures.make("analog.itz", "1002", "指针时钟", "3.1.0", ClockFixtures.preview(0xCC6633));
        File broken = new File(clockDir, "broken.itz");
        Files.write(broken.toPath(), "not a package".getBytes());

        ArrayList<ThemeItem> items = new ArrayList<>();
        LocalThemeScanner.getInstance().scanLocalThemes(clockDir, 7, items);

        Map<String, ThemeItem> byName = new TreeMap<>();
        for (ThemeItem item : items) {
            byName.put(item.getName(), item);
        }
        assertEquals(Arrays.asList("指针时钟", "数字时钟"), new ArrayList<>(byName.keySet()));
        assertEquals(2, items.size());
        assertFalse(broken.exists());
        ThemeItem digital = byName.get("数字时钟");
        assertTrue(digital.getThumbnail().startsWith("file://"));
        assertArrayEquals(blue, Files.readAllBytes(new File(digital.getThumbnail().substring("file://".length())).toPath()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        ThemeAdapter adapter = new ThemeAdapter(activity, items);
        final List<ThemeItem> clicked = new ArrayList<>();
        adapter.setItemClickListener(clicked::add);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        assertEquals(2, grid.getChildCount());
        assertEquals(items.get(1).getName(), ((TextView) grid.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        final ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.item_preview);
        ClockFixtures.waitFor(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(items.get(1)), clicked);
    }

    @Test
    public void theSameClockAtAnotherPathIsListedOnceAndItsCopyDeleted() throws Exception {
        byte[] preview = ClockFixtures.preview(0x3366CC);
        ClockFixtures.make("digital.itz", "1001", "数字时钟", "3.0.5", preview);
        File copy = ClockFixtures.make("digital_copy.itz", "1001", "数字时钟", "3.0.5", preview);

        ArrayList<ThemeItem> items = new ArrayList<>();
        LocalThemeScanner.getInstance().scanLocalThemes(clockDir, 7, items);
        assertEquals(1, items.size());
        String kept = items.get(0).getPath();
        assertEquals(1, new File(clockDir).list().length);
        assertTrue(new File(kept).exists());

        // Scanning again into the same list finds the listed file itself: kept, not listed twice.
        LocalThemeScanner.getInstance().scanLocalThemes(clockDir, 7, items);
        assertEquals(1, items.size());
        assertTrue(new File(kept).exists());
    }
}
