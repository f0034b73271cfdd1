/*
 * Exercises the leak helper screen with ToolsHost installed. Two checkboxes write yes or no into
 * system properties and read them back when the screen is rebuilt. An export copies dropbox files
 * into Download/leakcanary/dropbox with their millisecond timestamps turned into readable dates,
 * and a button opens LeakCanary's leak list. Each test installs the host and builds its own
 * activity. The first test builds further instances to show that the checked state comes from the
 * properties rather than from the activity object.
 */
package com.vivo.leakhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemProperties;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.vivotest.R;
import com.example.vivotest.host.ToolsHost;
import com.squareup.leakcanary.internal.DisplayLeakActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LeakCanaryActivityTest {

    @Test
    public void checkboxesWriteThePropertiesAndShowThemAgain() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        LeakCanaryActivity activity = Robolectric.setupActivity(LeakCanaryActivity.class);
        CheckBox leakCanary = (CheckBox) activity.findViewById(R.id.leakcanary_btn);
        CheckBox noDeath = (CheckBox) activity.findViewById(R.id.strict_btn);
        // Both boxes start unchecked on a freshly installed host.
        assertFalse(leakCanary.isChecked());
        assertFalse(noDeath.isChecked());

        // leakcanary_btn writes dev.leakcanary.test and shows an open toast.
        leakCanary.performClick();
        assertEquals("yes", SystemProperties.get("dev.leakcanary.test"));
        assertEquals("Open success!", ShadowToast.getTextOfLatestToast());
        // strict_btn writes dev.leakcanary.nodeath.
        noDeath.performClick();
        assertEquals("yes", SystemProperties.get("dev.leakcanary.nodeath"));

        // A brand-new instance must take its checked state from the properties, so both boxes show
        // checked.
        LeakCanaryActivity again = Robolectric.setupActivity(LeakCanaryActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.leakcanary_btn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.strict_btn)).isChecked());

        ((CheckBox) again.findViewById(R.id.leakcanary_btn)).performClick();
        // Unchecking writes no and shows a close toast, and yet another instance then shows the
        // box unchecked.
        assertEquals("no", SystemProperties.get("dev.leakcanary.test"));
        assertEquals("Close success!", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) Robolectric.setupActivity(LeakCanaryActivity.class).findViewById(R.id.leakcanary_btn)).isChecked());
    }

    @Test
    public void exportCopiesCrashAndStrictModeFilesWithReadableDates() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        LeakCanaryActivity activity = Robolectric.setupActivity(LeakCanaryActivity.class);
        activity.findViewById(R.id.export_btn).performClick();

        // The output goes to leakcanary/dropbox under the public Downloads directory.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "leakcanary/dropbox");
        // Each copied name replaces the millisecond stamp after the @ with this pattern in the
        // default time zone. For example, data_app_crash@<DROPBOX_TIME>.txt becomes
        // data_app_crash@<yyyyMMdd HH:mm:ss>.txt.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String crash = "data_app_crash@" + format.format(new Date(ToolsHost.DROPBOX_TIME)) + ".txt";
        // The StrictMode entry is 60000 ms, one minute, later than DROPBOX_TIME and keeps its
        // .txt.gz extension.
        String strictMode = "system_app_StrictMode@" + format.format(new Date(ToolsHost.DROPBOX_TIME + 60000)) + ".txt.gz";
        // The system_server entry is 3600000 ms, one hour, earlier than DROPBOX_TIME.
        String subfolder = "system_server_crash@" + format.format(new Date(ToolsHost.DROPBOX_TIME - 3600000)) + ".txt";
        String[] names = out.list();
        // list() has no fixed order, so the names are sorted first. The expected array is already
        // sorted, since "d" comes before "s" and "system_a" before "system_s".
        Arrays.sort(names);
        // Exactly these three files are exported and nothing else.
        assertArrayEquals(new String[] {crash, strictMode, subfolder}, names);
        // The crash file's content is copied unchanged from the host's dropbox file.
        assertArrayEquals(Files.readAllBytes(new File(ToolsHost.DROPBOX, "data_app_crash@" + ToolsHost.DROPBOX_TIME + ".txt").toPath()),
                Files.readAllBytes(new File(out, crash).toPath()));
        // The success toast names the destination folder.
        assertEquals("Success：手机存储/Download/leakcanary/dropbox", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leakListOpensLeakCanarysScreen() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        LeakCanaryActivity activity = Robolectric.setupActivity(LeakCanaryActivity.class);
        // leaklist_btn starts LeakCanary's DisplayLeakActivity.
        activity.findViewById(R.id.leaklist_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayLeakActivity.class.getName(), intent.getComponent().getClassName());

        // Building the leak screen from that same intent shows it can be created and that it shows
        // its leak list view.
        DisplayLeakActivity leaks = Robolectric.buildActivity(DisplayLeakActivity.class, intent).setup().get();
        assertTrue(leaks.findViewById(com.squareup.leakcanary.R.id.leak_canary_display_leak_list) instanceof ListView);
    }
}
