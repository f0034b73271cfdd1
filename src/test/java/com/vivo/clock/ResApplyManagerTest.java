/*
 * Runs one full apply of a clock package from its detail screen. The test places a stale file
 * inside the clock folder and a private file in the folder above it. It then scans a fresh
 * package, listens for the apply broadcast, presses apply and waits for the detail screen to
 * finish. The checks cover the clock folder being replaced by the package's files, the style and
 * display setting written through the clock app's provider, the success toast, a single broadcast,
 * and the neighbouring file's permissions.
 */
package com.vivo.clock;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.ClockHost;
import com.vivo.banner.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Applying a clock from its detail screen (behind the account gate). */
@RunWith(RobolectricTestRunner.class)
public class ResApplyManagerTest {

    @Test
    public void applyPutsTheClockInPlaceAndSetsItsStyleWithTheScreenOffDisplayOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClockHost.install(app);
        byte[] preview = ClockFixtures.preview(0xCC6633);
        ClockFixtures.make("analog.itz", "1002", "指针时钟", "3.1.0", preview);
        // Leftover file inside the clock folder; apply has to clear it, so the folder ends up with
        // the package's contents alone.
        File stale = new File(ScreenClockPaths.path, "old_clock.xml");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes());
        // Another app's private file beside the clock folder keeps its rights.
        File beside = Files.createTempFile(stale.getParentFile().getParentFile().toPath(), "private", ".db").toFile();
        // Deleted when the JVM exits, since the test never removes it.
        beside.deleteOnExit();
        // Owner read-write only; this exact string is compared again after apply.
        Files.setPosixFilePermissions(beside.toPath(), PosixFilePermissions.fromString("rw-------"));
        ArrayList<ThemeItem> items = new ArrayList<>();
        LocalThemeScanner.getInstance().scanLocalThemes(ClockFixtures.clockDir().getPath() + "/", 7, items);
        final List<String> applied = new ArrayList<>();
        // The receiver records each action sent through the local broadcast manager, one entry per
        // apply broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applied.add(intent.getAction());
            }
        }, new IntentFilter("com.evmerel.theme.ACTION_RES_APPLY"));
        PreViewLocal detail = Robolectric.buildActivity(PreViewLocal.class,
                new Intent(app, PreViewLocal.class).putExtra("themeItem", items.get(0))).setup().get();
        // Its preview shows first: a load left running would hold up the next test's load of it.
        Wait.until(() -> ((ImageView) detail.findViewById(R.id.preview_view)).getDrawable() != null);

        detail.findViewById(R.id.button_apply).performClick();
        // Apply runs asynchronously and ends by finishing the detail screen, so finishing marks
        // the point where every effect should be in place.
        Wait.until(detail::isFinishing);

        assertTrue(detail.isFinishing());
        assertFalse(stale.exists());
        // The package's description.xml and preview are unpacked at the same relative paths, the
        // preview byte for byte.
        assertTrue(new File(ScreenClockPaths.path, "description.xml").exists());
        assertArrayEquals(preview, Files.readAllBytes(new File(ScreenClockPaths.path, "preview/preview_screenclock_0.png").toPath()));
        // The style is the package id 1002 taken from description.xml, and aod_switch is set to 1
        // along with it.
        assertEquals(1002, ClockFixtures.nightPearl("style").getInt("style"));
        assertEquals(1, ClockFixtures.nightPearl("aod_switch").getInt("aod_switch"));
        assertEquals(app.getString(R.string.toast_apply_success), ShadowToast.getTextOfLatestToast());
        // Exactly one action was received, so apply broadcast once.
        assertEquals(1, applied.size());
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(beside.toPath())));
    }
}
