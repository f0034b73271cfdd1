/*
 * Tests the converter. After Host.install fills the theme folder, a tap on the theme button
 * converts the old packages in the background. The test waits for any toast, then opens each
 * output zip under theme/result/<kind>/ and checks its description text and preview entries. A
 * second test adds a file that is not a zip and expects a failure toast, while the four good
 * packages still produce their outputs.
 */
package com.example.vivotheme.convert;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {

    private static ZipFile result(String kind, String name) throws IOException {
        // The double slash is harmless because java.io.File collapses repeated separators.
        return new ZipFile(new File(Environment.getExternalStorageDirectory(), "theme//result/" + kind + "/" + name));
    }

    private static String read(ZipFile zip, String entry) throws IOException {
        // getEntry returns null for an absent entry, and ZipFile.getInputStream then throws, so a
        // missing entry fails the test.
        try (InputStream in = zip.getInputStream(zip.getEntry(entry))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void convertsEachOldKindToANewPackage() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        ConvertActivity activity = Robolectric.setupActivity(ConvertActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            listed.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.res_name)).getText().toString());
        }
        // Sorted because only the set of listed names is checked, not their order.
        Collections.sort(listed);
        assertEquals("[desk.idz, font.txj, lock.iuz, old.itz]", listed.toString());

        activity.findViewById(R.id.theme_btn).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("convert success.", ShadowToast.getTextOfLatestToast());

        ZipFile theme = result("theme", "old.itz");
        assertTrue(read(theme, "description.xml").contains("<id>3001</id>"));
        assertTrue(read(theme, "description.xml").contains("<![CDATA[旧主题]]>"));
        assertTrue(read(theme, "icons/dynamic_icon/com.evmerel.calendar/manifest.xml").contains("calendar_bg.png"));
        for (String entry : new String[] {"icons/com.android.dialer.png", "icons/dynamic_icon/com.evmerel.calendar/calendar_bg.png",
                "launcher/iconsize.xml", "preview/preview_launcher_0.jpg", "preview/preview_lockscreen_0.jpg"}) {
            assertTrue(entry, theme.getEntry(entry) != null);
        }
        // Outputs keep the base name and take .itz. For example, desk.idz becomes
        // desktop/desk.itz, lock.iuz becomes lockscreen/lock.itz and font.txj becomes
        // fonts/font.itz.
        ZipFile desktop = result("desktop", "desk.itz");
        assertTrue(read(desktop, "description.xml").contains("<![CDATA[旧桌面]]>"));
        assertTrue(desktop.getEntry("preview/preview_desktop_1.jpg") != null);
        ZipFile lock = result("lockscreen", "lock.itz");
        assertTrue(read(lock, "description.xml").contains("<![CDATA[-22]]>"));
        assertTrue(lock.getEntry("preview/preview_lockscreen_1.jpg") != null);
        ZipFile font = result("fonts", "font.itz");
        assertTrue(read(font, "description.xml").contains("<![CDATA[旧字体包]]>"));
        assertTrue(font.getEntry("preview/preview_fonts_small_0.png") != null);
    }

    @Test
    public void aFileThatCannotBeConvertedIsReportedAndTheOthersStillConvert() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        File dir = new File(Environment.getExternalStorageDirectory(), "theme");
        File broken = new File(dir, "broken.idz");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        String[] results = {"theme/old.itz", "desktop/desk.itz", "lockscreen/lock.itz", "fonts/font.itz"};
        // Earlier outputs are deleted so the check after the run proves this conversion wrote
        // them.
        for (String result : results) {
            new File(dir, "result/" + result).delete();
        }
        try {
            Robolectric.setupActivity(ConvertActivity.class).findViewById(R.id.theme_btn).performClick();
            Wait.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Removed in finally so the broken file cannot reach other tests that list the theme
            // folder.
            broken.delete();
        }
        // One failed file makes the overall toast report failure, yet each good package below must
        // still have been written.
        assertEquals("convert failed.", ShadowToast.getTextOfLatestToast());
        for (String result : results) {
            assertTrue(result, new File(dir, "result/" + result).isFile());
        }
    }
}
