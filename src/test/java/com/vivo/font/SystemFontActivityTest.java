/*
 * Drives the system font screen under Robolectric to check three things: exporting one font or all
 * fonts to the MyFonts folder on external storage, applying a font, and the font info dialog.
 * setUp installs FontHost before building the activity. It then blocks until the list adapter
 * holds one row per entry in FontHost.SYSTEM_FONTS, so every test starts from a fully scanned
 * list. Each test finds a row by its displayed font name through tap and clicks a button in it.
 * Results are read back from files, symbolic links, toasts, sent broadcasts, the system
 * configuration and started intents.
 */
package com.vivo.font;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.FontHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers FontHost's activity-manager shadow with Robolectric for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontHost.ShadowActivityManagerNative.class)
public class SystemFontActivityTest {

    /**
     * Rebuilt by setUp before each test, so no state carries over between tests.
     */
    private SystemFontActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Installed before the activity is built, so the screen sees the host's fonts from
        // creation on.
        FontHost.install(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, which begins the delayed
        // scan awaited below.
        activity = Robolectric.buildActivity(SystemFontActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        // The scan starts a second after creation and runs in the background.
        Wait.until(() -> list.getAdapter().getCount() == FontHost.SYSTEM_FONTS.length);
    }

    /** Taps a button in the row that shows the font. */
    private void tap(String font, int button) {
        // Builds each row fresh with getView(i, null, list), so the search does not depend on
        // which rows the ListView has laid out as children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The name must match the whole res_name text exactly, and the first matching row
            // wins.
            if (((TextView) row.findViewById(R.id.res_name)).getText().toString().equals(font)) {
                // The click reaches the listener the adapter attached while binding this freshly
                // built row.
                row.findViewById(button).performClick();
                return;
            }
        }
        // Fails the test loudly instead of silently clicking nothing when no row shows the name.
        throw new AssertionError("no row " + font);
    }

    @Test
    public void exportsOneFontAndAllFonts() throws Exception {
        File myFonts = new File(Environment.getExternalStorageDirectory(), "MyFonts");
        tap("Roboto-Regular", R.id.export_btn);
        // Exporting one font writes <name>.ttf into MyFonts, and the toast is the success text
        // followed by that full file path.
        assertTrue(new File(myFonts, "Roboto-Regular.ttf").length() > 0);
        assertEquals("导出成功：" + myFonts + "/Roboto-Regular.ttf", ShadowToast.getTextOfLatestToast());

        // Export-all finishes asynchronously, and its toast ends with the folder path plus a
        // trailing slash instead of a file name. Waiting for that exact text therefore cannot be
        // satisfied by the toast left over from the single export.
        activity.findViewById(R.id.exportAll_btn).performClick();
        Wait.until(() -> ("导出成功：" + myFonts + "/").equals(ShadowToast.getTextOfLatestToast()));
        for (String name : FontHost.SYSTEM_FONTS) {
            // Each export's size must equal its source under /system/fonts, checked for every
            // system font, including the one exported twice.
            assertEquals(new File("/system/fonts", name).length(), new File(myFonts, name).length());
        }
    }

    @Test
    public void applyLinksTheFontAndNudgesTheScale() throws Exception {
        tap("Roboto-Regular", R.id.apply_btn);

        // Applying copies the font into /data/fonts and points the fixed link VivoFont.ttf at that
        // copy.
        assertTrue(new File("/data/fonts/Roboto-Regular.ttf").length() > 0);
        assertEquals("/data/fonts/Roboto-Regular.ttf", Files.readSymbolicLink(Paths.get("/data/fonts/VivoFont.ttf")).toString());
        assertEquals("apply success.", ShadowToast.getTextOfLatestToast());
        // get(0) takes the first broadcast the application sent in this test.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.FONT_CONFIG_CHANGED", sent.getAction());
        // 1.00001 is 1 plus a 0.00001 nudge; the 0.000001 tolerance is ten times smaller than the
        // nudge, so this assertion really tells it apart from 1.
        assertEquals(1.00001f, Resources.getSystem().getConfiguration().fontScale, 0.000001f);
        // The next apply takes the nudge back.
        tap("DroidSansFallbackBBK", R.id.apply_btn);
        // The link is repointed to the second font's copy rather than left on the first.
        assertEquals("/data/fonts/DroidSansFallbackBBK.ttf", Files.readSymbolicLink(Paths.get("/data/fonts/VivoFont.ttf")).toString());
        assertEquals(1f, Resources.getSystem().getConfiguration().fontScale, 0.000001f);
    }

    @Test
    public void infoDialogShowsTheDescriptionAndChecksTheFont() {
        // The func_btn of a row opens a FontDialog for that font.
        tap("DroidSansFallbackBBK", R.id.func_btn);

        FontDialog dialog = (FontDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统默认字体，显示中文及其他文字\n\n应用字体前后对比检测的参考字体",
                ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        // The dialog's font_btn starts FontCheckListActivity with the font's full path,
        // /system/fonts/<name>.ttf, in the fontPath extra.
        dialog.findViewById(R.id.font_btn).performClick();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(FontCheckListActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("/system/fonts/DroidSansFallbackBBK.ttf", check.getStringExtra("fontPath"));
    }
}
