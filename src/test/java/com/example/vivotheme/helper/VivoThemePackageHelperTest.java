/*
 * Tests the package checker activity. A scan runs off the main thread, either for a tapped package
 * or, through the save button, for the theme unpacked under /data/bbkcore/theme. The scan writes a
 * report that lists unused pictures and colours under each package name. waitFor polls for that
 * report text or for any toast. Other tests export the report to external storage, point storage
 * at a missing directory, tap a package that is not a zip, and press save with no theme applied.
 */
package com.example.vivotheme.helper;

import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.Host;
import com.example.vivotheme.theme.ThemeUtils;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VivoThemePackageHelperTest {

    /**
     * The expected block for the app's own package: a count line, then the names for one picture
     * and one colour.
     */
    private static final String SAMPLE_REPORT = "com.example.vivotest:\npicture not use:1\nmissing_bg.png\n\n"
            + "color not use:1\nmissing_color\n";
    private VivoThemePackageHelper activity;
    private TextView info;

    @Before
    public void setUp() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(VivoThemePackageHelper.class);
        info = (TextView) activity.findViewById(R.id.text);
    }

    /** Lets the scan thread finish and its message reach the screen. */
    private void waitFor(String text) {
        // Stops on either the text or any toast, so a failure toast ends the wait at once instead
        // of after the 20 s timeout. Callers then check which one happened.
        Wait.until(() -> info.getText().toString().contains(text) || ShadowToast.getLatestToast() != null);
    }

    /** Taps the list row of the named package. */
    private void tap(String name) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            RelativeLayout row = (RelativeLayout) list.getAdapter().getView(i, null, list);
            // Matches on the row's first child. Unlike MainActivityTest.select, it keeps scanning
            // and taps every matching row, and it taps nothing when none match.
            if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
    }

    @Test
    public void reportsThePicturesAndColoursOfATappedPackageThatItsTargetLacks() throws Exception {
        tap("sample.itz");
        waitFor("picture not use");
        assertTrue(info.getText().toString(), info.getText().toString().contains(SAMPLE_REPORT));
        // The framework's own section, under vivo, is reported alongside the app's.
        assertTrue(info.getText().toString().contains("vivo:\npicture not use:1\nframework_bg.png\n"));
    }

    @Test
    public void checksTheAppliedThemeAndExportsTheReport() throws Exception {
        ThemeUtils.clearThemeDirectory();
        // Unpacks sample.itz straight into the theme directory, so the save button finds an
        // applied theme without going through apply.
        new ZipFile(new File(Environment.getExternalStorageDirectory(), "theme/sample.itz")).extractAll("/data/bbkcore/theme");
        activity.findViewById(R.id.button_save).performClick();
        waitFor("picture not use");
        assertTrue(info.getText().toString().contains(SAMPLE_REPORT));

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("导出", menu.findItem(R.id.menu_settings).getTitle().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), "主题包检查");
        // Existing reports are counted so the check needs exactly one new file, whatever earlier
        // runs left.
        int before = dir.exists() ? dir.list().length : 0;
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件已经导出至手机存储/主题包检查/文件"));
        assertEquals(before + 1, dir.list().length);
        // The toast names the file relative to storage. Replacing its prefix with the storage path
        // gives the written file.
        File report = new File(ShadowToast.getTextOfLatestToast().replace("文件已经导出至手机存储",
                Environment.getExternalStorageDirectory().getPath()));
        assertTrue(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).contains(SAMPLE_REPORT));
    }

    @Test
    public void anExportToUnavailableStorageIsReportedAsFailed() throws Exception {
        tap("sample.itz");
        waitFor("picture not use");
        File sdcard = Environment.getExternalStorageDirectory();
        // Storage now points at a directory that was never created, so the export's write fails.
        // The finally block restores it for later tests.
        ShadowEnvironment.setExternalStorageDirectory(new File(sdcard, "unmounted").toPath());
        try {
            activity.findViewById(R.id.button_save).performClick();
            Wait.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        }
        assertEquals("文件导出失败", ShadowToast.getTextOfLatestToast());
        // After the failure the button is usable again.
        assertTrue(activity.findViewById(R.id.button_save).isEnabled());
    }

    @Test
    public void aPackageThatCannotBeUnpackedIsReported() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.itz");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        try {
            activity = Robolectric.setupActivity(VivoThemePackageHelper.class);
            tap("broken.itz");
            Wait.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            broken.delete();
        }
        assertEquals("主题包解压失败", ShadowToast.getTextOfLatestToast());
        // The last dialog shown must be closed once unpacking has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoThemeAppliedItAsksToApplyOne() throws Exception {
        ThemeUtils.clearThemeDirectory();
        activity.findViewById(R.id.button_save).performClick();
        waitFor("picture not use");
        // waitFor returns on the toast, and here the toast is the expected outcome.
        assertEquals("大侠，你要先应用主题包啊", ShadowToast.getTextOfLatestToast());

        // So too when the device has no theme folder at all.
        ShadowToast.reset();
        File themeDirectory = new File("/data/bbkcore/theme");
        // File.delete removes only an empty directory, so this also proves clearThemeDirectory
        // emptied it.
        assertTrue(themeDirectory.delete());
        try {
            activity.findViewById(R.id.button_save).performClick();
            waitFor("picture not use");
        } finally {
            // Recreated even if the check fails, so later tests still find the theme directory.
            themeDirectory.mkdirs();
        }
        assertEquals("大侠，你要先应用主题包啊", ShadowToast.getTextOfLatestToast());
    }
}
