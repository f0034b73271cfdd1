/*
 * Tests the clock detail screen and the full preview it opens. detailOf writes the analog package
 * at a chosen version, scans the clock folder and wraps the first scanned ThemeItem in an intent,
 * under the same extra the list screen hands on. One test goes from the detail screen to the full
 * preview and out again by a tap. One starts both screens without an item. One installs a clock
 * app version and checks that apply refuses the package, leaving settings and the clock folder
 * untouched.
 */
package com.vivo.clock;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock detail, opened with the item the list hands on (behind the account gate). */
@RunWith(RobolectricTestRunner.class)
public class PreViewLocalTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ClockHost.install(app);
    }

    /**
     * Rewrites analog.itz on each call, so the version given is the one scanned; items.get(0)
     * throws IndexOutOfBoundsException if no package parsed.
     */
    private Intent detailOf(String version) throws Exception {
        ClockFixtures.make("analog.itz", "1002", "指针时钟", version, ClockFixtures.preview(0xCC6633));
        ArrayList<ThemeItem> items = new ArrayList<>();
        LocalThemeScanner.getInstance().scanLocalThemes(ClockFixtures.clockDir().getPath() + "/", 7, items);
        return new Intent(app, PreViewLocal.class).putExtra("themeItem", items.get(0));
    }

    @Test
    public void showsTheClocksPreviewAndTitleAndOpensTheFullPreview() throws Exception {
        PreViewLocal detail = Robolectric.buildActivity(PreViewLocal.class, detailOf("3.1.0")).setup().get();

        assertEquals("指针时钟", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        final ImageView shownPreview = detail.findViewById(R.id.preview_view);
        Wait.until(() -> shownPreview.getDrawable() != null);
        assertNotNull(shownPreview.getDrawable());
        ThemeItem shown = (ThemeItem) detail.getIntent().getSerializableExtra("themeItem");
        // File.length is 0 for a missing file as well, so this checks that the path names an
        // existing, non-empty file.
        assertTrue(new File(shown.getFullpreview()).length() > 0);

        detail.findViewById(R.id.button_preview).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(ResFullPreview.class.getName(), full.getComponent().getClassName());
        ThemeItem handedOn = (ThemeItem) full.getSerializableExtra("themeItem");
        // The full preview receives the same file path as the detail screen, so both show the same
        // extracted image.
        assertEquals(shown.getFullpreview(), handedOn.getFullpreview());

        ResFullPreview preview = Robolectric.buildActivity(ResFullPreview.class, full).setup().get();
        final ImageView image = preview.findViewById(R.id.full_preview);
        Wait.until(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        // A tap on the full image closes the preview screen.
        image.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutAnItemTheDetailAndTheFullPreviewClose() {
        // Each screen is finishing by the end of setup when its intent carries no themeItem extra.
        assertTrue(Robolectric.buildActivity(PreViewLocal.class, new Intent(app, PreViewLocal.class)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ResFullPreview.class, new Intent(app, ResFullPreview.class)).setup().get().isFinishing());
    }

    @Test
    public void aClockNewerThanTheClockAppIsNotApplied() throws Exception {
        // Registers the clock app at versionCode 3000 with the shadow package manager; the package
        // scanned below has version 3.1.0, the clock the test name calls newer than the app.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.vivo.nightpearl";
        old.versionCode = 3000;
        shadowOf(app.getPackageManager()).installPackage(old);
        PreViewLocal detail = Robolectric.buildActivity(PreViewLocal.class, detailOf("3.1.0")).setup().get();
        // Its preview shows first: a load left running would hold up the next test's load of it.
        Wait.until(() -> ((ImageView) detail.findViewById(R.id.preview_view)).getDrawable() != null);

        detail.findViewById(R.id.button_apply).performClick();
        // Idles the main looper for two seconds so the apply step and its toast run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // On refusal the version message is shown as the toast.
        assertEquals(app.getString(R.string.clock_version), ShadowToast.getTextOfLatestToast());
        // No style is written to the clock app's settings.
        assertFalse(ClockFixtures.nightPearl("style").containsKey("style"));
        // The clock folder stays empty, so no file of the package was copied, and the detail
        // screen stays open.
        assertEquals(0, new File(ScreenClockPaths.path).list().length);
        assertFalse(detail.isFinishing());
    }
}
