/*
 * Robolectric tests of the clock dynamic-icon screen. One checks that the four clock layers are
 * drawn, edits the offsets, exports a manifest and copies it over the theme's manifest, then
 * reopens the screen to see the values come back. The other runs the hour sweep on the idled main
 * looper and checks the TimePicker's hour and enabled state. The exported folder tree is removed
 * after each test.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.PackHost;
import com.vivo.theme.PackScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicClockActivityTest {

    /**
     * A path relative to the working directory, matching the location that the export toast
     * reports.
     */
    private static final File EXPORT = new File("sdcard/dynamic_icon/com.android.BBKClock/manifest.xml");

    /**
     * File.delete only removes empty folders, so the two parent folders go only if the export left
     * nothing else in them.
     */
    @After
    public void removeExport() {
        PackScreens.delete(EXPORT.getParentFile());
        EXPORT.getParentFile().getParentFile().delete();
        EXPORT.getParentFile().getParentFile().getParentFile().delete();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawsTheThemeClockAndReadsBackItsExportedOffsets() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity clock = PackScreens.open("闹钟动态图标点检").get();
        ImageView icon = (ImageView) clock.findViewById(R.id.icon);
        // The visualized bitmap names each decoded image drawn into it, and all four clock layers
        // must be present.
        String drawn = ShadowBitmap.visualize(((BitmapDrawable) icon.getDrawable()).getBitmap());
        for (String image : new String[] { "clock_dial.png", "clock_hour.png", "clock_minute.png", "clock_dial_center.png" }) {
            assertTrue(drawn, drawn.contains(PackHost.CLOCK + image));
        }
        // These starting offsets are read from the theme's manifest.
        assertEquals("-3", text(clock, R.id.hour_left_offset));
        assertEquals("-2", text(clock, R.id.min_left_offset));

        ((EditText) clock.findViewById(R.id.min_left_offset)).setText("5");
        ((EditText) clock.findViewById(R.id.min_top_offset)).setText("-4");
        clock.findViewById(R.id.btn_preview).performClick();
        // The toast appears at once, but the file is polled until its closing ICON tag shows that
        // it has been written in full.
        clock.findViewById(R.id.btn_export).performClick();
        assertEquals("save to sdcard/dynamic_icon/com.android.BBKClock/", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> EXPORT.exists() && new String(Files.readAllBytes(EXPORT.toPath()), StandardCharsets.UTF_8).contains("</ICON>"));

        // Copying the export over the theme's manifest and reopening the screen checks the round
        // trip: the edited 5 and -4 come back, and the untouched -3 is kept.
        Files.copy(EXPORT.toPath(), new File(PackHost.CLOCK + "manifest.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Activity again = PackScreens.open("闹钟动态图标点检").get();
        assertEquals("5", text(again, R.id.min_left_offset));
        assertEquals("-4", text(again, R.id.min_top_offset));
        assertEquals("-3", text(again, R.id.hour_left_offset));

        // An emptied field keeps its offset, and the preview is still drawn.
        ((EditText) again.findViewById(R.id.min_top_offset)).setText("");
        again.findViewById(R.id.btn_preview).performClick();
        assertTrue(((ImageView) again.findViewById(R.id.icon)).getDrawable() != null);
    }

    @Test
    public void hourSweepRunsTwelveHoursThenFreesThePicker() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity clock = PackScreens.open("闹钟动态图标点检").get();
        TimePicker picker = (TimePicker) clock.findViewById(R.id.time_picker);
        // The sweep starts from the picker's hour of 6.
        assertEquals(6, (int) picker.getCurrentHour());

        clock.findViewById(R.id.btn_hour).performClick();
        // The expected hours imply one step per 300 ms: 1500 ms moves the hour from 6 to 11, and
        // the picker stays disabled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(300 * 5, TimeUnit.MILLISECONDS);
        assertEquals(11, (int) picker.getCurrentHour());
        assertTrue(!picker.isEnabled());
        // Another 3000 ms would allow fifteen steps in all, but the sweep stops after twelve, at 6
        // + 12 = 18, and enables the picker again.
        shadowOf(Looper.getMainLooper()).idleFor(300 * 10, TimeUnit.MILLISECONDS);
        assertEquals(18, (int) picker.getCurrentHour());
        assertTrue(picker.isEnabled());
    }
}
