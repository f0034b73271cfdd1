/*
 * Checks the icon-redraw screen against the apps and icons that ToolsHost installs. The default
 * list shows only third-party packages whose icon the system redrew, and clicking the selection
 * view switches to a grid of the system's redrawn icon files. Both tests export one entry through
 * its export button and compare the written PNG byte for byte with the file of the same name under
 * the 3party asset folder. texts collects one text view from every adapter row, and asset loads
 * the expected bytes.
 */
package com.vivo.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.ToolsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconRedrawActivityTest {

    @Test
    public void listsRedrawnAppsAndExportsTheirIcons() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        // Installed first so the activity reads the host's packages as it is set up.
        IconRedrawActivity activity = Robolectric.setupActivity(IconRedrawActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Third-party apps whose icon the system redrew, in label order (便签, 音乐); the system app and
        // the app whose icon was left as it was are not listed.
        assertEquals(Arrays.asList("com.example.notes", "com.example.music"), texts(list, R.id.packageName));

        // Row 0 is com.example.notes, per the order asserted just above.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_export).performClick();
        // Exports from both the list and the grid land in VivoThemeHelper/PackageScan/3party on
        // external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "VivoThemeHelper/PackageScan/3party");
        // The redrawn icon is saved as <package>.png with exactly the asset's bytes.
        assertArrayEquals(asset("com.example.notes.png"), Files.readAllBytes(new File(folder, "com.example.notes.png").toPath()));
        // The source icon is saved beside it as <package>_src.png; only its decoded width of 144
        // pixels is checked.
        assertEquals(144, BitmapFactory.decodeFile(new File(folder, "com.example.notes_src.png").getPath()).getWidth());
    }

    @Test
    public void showsTheSystemsRedrawnIconsInAGridAndExportsOne() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        IconRedrawActivity activity = Robolectric.setupActivity(IconRedrawActivity.class);
        // Clicking the selection text switches modes: the grid becomes visible, the list goes GONE
        // and the label changes.
        activity.findViewById(R.id.selection).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        assertEquals("已安装应用", ((TextView) activity.findViewById(R.id.selection)).getText().toString());
        // Grid entries are file names ending in .png, unlike the list's bare package names.
        // containsAll allows extra entries and any order.
        List<String> names = texts(grid, R.id.packageName);
        assertTrue(names.containsAll(Arrays.asList("com.example.camera.png", "com.example.music.png",
                "com.example.notes.png", "com.example.weather.png")));

        // indexOf locates the weather icon wherever the grid places it.
        grid.getAdapter().getView(names.indexOf("com.example.weather.png"), null, grid)
                .findViewById(R.id.btn_export).performClick();
        File exported = new File(Environment.getExternalStorageDirectory(), "VivoThemeHelper/PackageScan/3party/com.example.weather.png");
        assertArrayEquals(asset("com.example.weather.png"), Files.readAllBytes(exported.toPath()));
    }

    /**
     * Accepts both ListView and GridView through AdapterView, and binds every row with getView(i,
     * null, view) so rows that are not laid out are read too.
     */
    private static List<String> texts(android.widget.AdapterView<?> view, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            out.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static byte[] asset(String name) throws Exception {
        // Opens 3party/<name> from the system resources' assets, and try-with-resources closes the
        // stream even when the read throws.
        try (InputStream in = Resources.getSystem().getAssets().open("3party/" + name)) {
            return in.readAllBytes();
        }
    }
}
