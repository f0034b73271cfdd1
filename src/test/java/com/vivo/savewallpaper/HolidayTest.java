/*
 * Tests the holiday picture preview reached from SaveWallperActivity's browse button.
 * VivoResPackage installs the system holiday drawables in the first test only. That test pages to
 * the second picture, checks its title is one of the new-framework holiday names, saves it, and
 * compares the saved file with the drawable's raw bytes. The second test builds the preview with
 * nothing installed and checks that saving does nothing. holidayPicture is package-visible so that
 * SaveWallperActivityTest can reuse it.
 */
package com.vivo.savewallpaper;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.VivoResPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The holiday pictures come from the host's stand-in for the system's "vivo" resource package. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    @Test
    public void browsesTheHolidaysPageByPageAndSavesTheShownOne() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before any activity is built, so the preview finds the holiday drawables.
        VivoResPackage.install(app);
        SaveWallperActivity start = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();
        start.findViewById(R.id.browse_holiday).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(HolidayPreview.class.getName(), intent.getComponent().getClassName());
        HolidayPreview preview = Robolectric.buildActivity(HolidayPreview.class, intent).setup().get();

        // The old names are not in the package, so the new framework's names are shown.
        String[] names = app.getResources().getStringArray(R.array.holiday_name_new_framework);
        ViewPager pager = preview.findViewById(R.id.pager);
        // Waits both for one page per name and for the pager to have a child to inspect.
        Wait.until(() -> pager.getAdapter().getCount() == names.length && pager.getChildCount() > 0);
        // The first page's image must already hold a drawable.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        // false skips the smooth scroll, so the title updates at once.
        pager.setCurrentItem(1, false);
        String shown = ((TextView) preview.findViewById(R.id.title)).getText().toString();
        // shown doubles as the assertion message, so a failure prints the unexpected title.
        assertTrue(shown, Arrays.asList(names).contains(shown));
        // Clicking bottom_layout saves the picture currently shown.
        preview.findViewById(R.id.bottom_layout).performClick();
        // The picture is saved as Holiday/<title>.jpg on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Holiday/" + shown + ".jpg");
        // Saving is asynchronous, so the test waits for the toast carrying the absolute path.
        Wait.until(() -> ("保存当前节日壁纸到:" + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(holidayPicture(app.getResources(), shown), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutTheSystemsHolidayPicturesSaveDoesNothing() {
        // Nothing is installed here, so there are no holiday drawables to save.
        HolidayPreview preview = Robolectric.buildActivity(HolidayPreview.class).setup().get();
        preview.findViewById(R.id.bottom_layout).performClick();
        // The screen stays open and shows no toast.
        assertFalse(preview.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The bytes of the system's holiday drawable of that name. */
    static byte[] holidayPicture(Resources resources, String name) throws IOException {
        // A fully qualified vivo:drawable/<name> needs null type and package. openRawResource then
        // returns the undecoded bytes, and a name that resolves to 0 makes it throw.
        try (InputStream in = resources.openRawResource(resources.getIdentifier("vivo:drawable/" + name, null, null))) {
            return in.readAllBytes();
        }
    }
}
