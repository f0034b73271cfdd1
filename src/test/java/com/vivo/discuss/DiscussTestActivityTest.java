/*
 * Tests the picker screen that chooses a resolution and a ROM, reads the store's layout for that
 * pair and opens the statistics screen for a set named in it. The store host serves layout pages
 * keyed by type, resolution and ROM, and the tests click the second option and read the started
 * intent. The last test holds the loads and blocks the theme layout answer, so that a ROM change
 * lands while an older load is still running. It then checks that the newest pick decides the set.
 */
package com.vivo.discuss;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.StoreHost;
import com.example.vivotest.host.StoreHost.Catalogue;
import com.example.vivotest.host.StoreHost.Resource;
import com.example.vivotest.host.StoreHost.View;
import com.example.vivotest.host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscussTestActivityTest {

    /**
     * The device's width (320 here) is none of the four: the first resolution shows until one is picked.
     * The store holds a font layout for the picked resolution only.
     */
    @Test
    public void pickedResolutionOpensStatisticsOfTheSetItsLayoutNames() throws Exception {
        // Only the font page for 1080x1920 at 3.0 holds entries, so a set can be opened only after
        // that pair is picked; that page lists another entry before the one naming S4, which is
        // the one the option must take.
        StoreHost.install(new Catalogue()
                .set("S4", new Resource("f1", "字体一", 4, 0, "4.0"))
                .page("theme", new View(1, 1, "主题", 1, "S1"))
                .page("font@1080x1920/3.0", new View(2, 4, "横幅", 1, "L9"), new View(1, 4, "字体", 1, "S4")));
        DiscussTestActivity activity = Robolectric.setupActivity(DiscussTestActivity.class);
        Spinner screen = (Spinner) activity.findViewById(R.id.spinner_screen);
        // The default test device is 320 wide and matches none of the offered resolutions, so the
        // first entry stays selected.
        assertEquals("540×960", screen.getSelectedItem());
        assertTrue(((TextView) activity.findViewById(R.id.device_info)).getText().toString().contains("分辨率：320×480"));

        // Index 2 is the 1080 entry, as the width in the started intent shows.
        screen.setSelection(2);
        ListView options = (ListView) activity.findViewById(R.id.discuss_test_options);
        Intent[] started = new Intent[1];
        // The layout loads after the pick, so the click is repeated until it starts an intent with
        // width 1080 and a setId; an earlier click may start nothing or carry other values.
        Wait.until(() -> {
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getIntExtra("width", 0) == 1080 && started[0].getStringExtra("setId") != null;
        });

        assertEquals(DiscussStarActivity.class.getName(), started[0].getComponent().getClassName());
        // S4 and type 4 come from the entry on the picked font page, not from the S1 on the theme
        // page.
        assertEquals("S4", started[0].getStringExtra("setId"));
        assertEquals(4, started[0].getIntExtra("type", 0));
        assertEquals(1080, started[0].getIntExtra("width", 0));
        assertEquals("3.0", started[0].getStringExtra("rom"));
    }

    /** A 540 wide device on ROM 3.1, which that width does not offer. */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void romTheWidthDoesNotOfferShowsTheFirst() {
        // The ROM version is set before the activity is built, so the activity sees 3.1 from the
        // start.
        ReflectionUtils.setSystemProperties("ro.vivo.os.version", "3.1");
        try {
            DiscussTestActivity activity = Robolectric.setupActivity(DiscussTestActivity.class);
            assertEquals("3.0", ((Spinner) activity.findViewById(R.id.spinner_rom)).getSelectedItem());
        } finally {
            // Set back to 2.5 in finally so that 3.1 does not carry over into other tests.
            ReflectionUtils.setSystemProperties("ro.vivo.os.version", "2.5");
        }
    }

    /**
     * Loads run when the test says, and the theme layout answers only when let: a new ROM is picked
     * while the picked resolution's load waits on that answer. The option opens the set of the last
     * pick once it has loaded.
     */
    @Test
    public void optionOpensTheSetOfTheLastPick() throws Exception {
        // Only the 1080x1920 layout at ROM 3.1 names S4; no page exists for 3.0 here.
        StubServer server = StoreHost.install(new Catalogue().page("font@1080x1920/3.1", new View(1, 4, "字体", 1, "S4")));
        Semaphore asked = new Semaphore(0);
        Semaphore answer = new Semaphore(0);
        // The theme layout handler signals that it was asked, then blocks until the test releases
        // a permit, and answers 404.
        server.on("store.example/v3/layout/theme", request -> {
            asked.release();
            answer.acquireUninterruptibly();
            return StubServer.Response.json("{\"stat\":\"404\"}");
        });
        List<Runnable> loads = new ArrayList<Runnable>();
        // Every AsyncTask started from here on is queued in loads instead of running.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            DiscussTestActivity activity = Robolectric.setupActivity(DiscussTestActivity.class);
            ((Spinner) activity.findViewById(R.id.spinner_screen)).setSelection(2);
            // Idling for a second lets the selection post its load into loads.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The queued loads are copied and the list cleared, so loads queued by the later ROM
            // pick can be told apart.
            List<Runnable> waiting = new ArrayList<Runnable>(loads);
            loads.clear();
            // They run on another thread because the theme handler blocks; on the test thread it
            // would wait forever on answer.
            Thread thread = new Thread(() -> waiting.forEach(Runnable::run));
            thread.start();
            // This proves the resolution's load is blocked inside the theme request before the ROM
            // changes.
            assertTrue(asked.tryAcquire(20, TimeUnit.SECONDS));

            ((Spinner) activity.findViewById(R.id.spinner_rom)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Ten permits let up to ten theme requests through, starting with the one already
            // waiting.
            answer.release(10);
            thread.join();
            // Run from a copy, so tasks queued while these run do not change the list being
            // iterated.
            new ArrayList<Runnable>(loads).forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
            ListView options = (ListView) activity.findViewById(R.id.discuss_test_options);
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);

            // The set comes from the 3.1 page, the last pick, even though the older load finished
            // after the ROM changed.
            assertEquals("S4", shadowOf(activity).getNextStartedActivity().getStringExtra("setId"));
        } finally {
            server.clear();
        }
    }
}
