/*
 * Robolectric tests of the weather setting screen, opened directly with an explicit intent. One
 * tunes the colour, sizes and version, exports a manifest, copies it over the theme's manifest,
 * and reopens the screen to read the values back. The other checks the layouts shown for each
 * version and the guide-line toggle. The exported folder tree is removed after each test.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.host.PackHost;
import com.vivo.theme.PackScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DynamicWeatherSettingActivityTest {

    /**
     * A relative path, the same one that the export toast reports.
     */
    private static final File EXPORT = new File("sdcard/dynamic_icon/com.vivo.weather/manifest.xml");

    /**
     * Removes the export folder first, then its parents, which File.delete removes only when they
     * are empty.
     */
    @After
    public void removeExport() {
        PackScreens.delete(EXPORT.getParentFile());
        EXPORT.getParentFile().getParentFile().delete();
        EXPORT.getParentFile().getParentFile().getParentFile().delete();
    }

    private static Activity openSetting() throws Exception {
        // Skips the weather screen and opens the setting screen directly.
        return PackScreens.start(new Intent(RuntimeEnvironment.getApplication(),
                DynamicWeatherSettingActivity.class)).get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exportsTheTunedManifestThatTheThemeReadsBack() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity setting = openSetting();
        // The defaults come from the theme: a text size of 36, with the second version selected.
        assertEquals("36", text(setting, R.id.tempnumtextsize_value));
        assertEquals(R.id.btn2, ((RadioGroup) setting.findViewById(R.id.btn_group_version)).getCheckedRadioButtonId());

        // Six characters that are not hex stay as typed.
        ((EditText) setting.findViewById(R.id.degreetextcolor_label_value)).setText("orange");
        setting.findViewById(R.id.btn_num_converse).performClick();
        assertEquals("orange", text(setting, R.id.degreetextcolor_label_value));
        ((EditText) setting.findViewById(R.id.degreetextcolor_label_value)).setText("ff0000");
        // Read as hex, ff0000 is 255 × 65536 = 16711680, and the field shows this decimal value
        // after conversion.
        setting.findViewById(R.id.btn_num_converse).performClick();
        assertEquals("16711680", text(setting, R.id.degreetextcolor_label_value));
        ((EditText) setting.findViewById(R.id.tempnumtextsize_value)).setText("40");
        ((EditText) setting.findViewById(R.id.tempoctopdelta_value)).setText("-7");
        // Switches to the first version before exporting, so that the version choice also goes
        // through the round trip.
        setting.findViewById(R.id.btn1).performClick();
        setting.findViewById(R.id.btn_export).performClick();
        assertEquals("save to sdcard/dynamic_icon/com.vivo.weather/", ShadowToast.getTextOfLatestToast());

        // Copying the export over the theme's manifest makes the reopened screen read back the
        // decimal colour, 40, -7 and the first version.
        Files.copy(EXPORT.toPath(), new File(PackHost.WEATHER + "manifest.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Activity again = openSetting();
        assertEquals("16711680", text(again, R.id.degreetextcolor_label_value));
        assertEquals("40", text(again, R.id.tempnumtextsize_value));
        assertEquals("-7", text(again, R.id.tempoctopdelta_value));
        assertEquals(R.id.btn1, ((RadioGroup) again.findViewById(R.id.btn_group_version)).getCheckedRadioButtonId());
    }

    @Test
    public void versionShowsItsFieldsAndGuideLinesToggle() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity setting = openSetting();
        // The second version hides the old size fields and shows the new offset fields; choosing
        // the first version does the reverse.
        assertEquals(View.GONE, setting.findViewById(R.id.old_size_layout).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.new_offset_layout).getVisibility());
        setting.findViewById(R.id.btn1).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.old_size_layout).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.new_size_layout).getVisibility());

        // The show-line button switches the guide line's background between opaque red
        // (0xffff0000) and 0.
        View top = setting.findViewById(R.id.line_horizontal_top);
        setting.findViewById(R.id.btn_show_line).performClick();
        assertEquals(0xffff0000, ((ColorDrawable) top.getBackground()).getColor());
        setting.findViewById(R.id.btn_show_line).performClick();
        assertEquals(0, ((ColorDrawable) top.getBackground()).getColor());
    }
}
