/*
 * Checks that the live wallpaper permission screen lists each live wallpaper ToolsHost installs.
 * Each row shows the wallpaper's icon, its name, a Pass or Failure verdict and its requested
 * permissions split across two text views. Rows are bound one by one in adapter order and keyed by
 * displayed name, so the assertions do not depend on row order.
 */
package com.vivo.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.ToolsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetLiveWallPaperPemissionActivityTest {

    @Test
    public void listsEachLiveWallpaperWithItsPermissionsJudgedAgainstTheAllowList() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        GetLiveWallPaperPemissionActivity activity = Robolectric.setupActivity(GetLiveWallPaperPemissionActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.livewallpapre_activity_list);
        ListAdapter adapter = list.getAdapter();
        // Exactly two live wallpapers are listed.
        assertEquals(2, adapter.getCount());

        // Rows are bound one after the other (the failing one first), as when the list scrolls.
        Map<String, View> rows = new HashMap<String, View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Keyed by the displayed name, so a duplicate name would overwrite the earlier row.
            rows.put(text(row, R.id.name_item_apk), row);
        }
        View rain = rows.get("雨滴动态壁纸");
        // A wallpaper fails when any requested permission falls outside the allow list.
        assertEquals("Failure", text(rain, R.id.is_test_pass));
        // Allowed permissions go in perrmissions and the rest in not_perrmissions, each line
        // ending with a newline.
        assertEquals("android.permission.INTERNET\n", text(rain, R.id.perrmissions));
        assertEquals("android.permission.READ_CONTACTS\nandroid.permission.ACCESS_FINE_LOCATION\n",
                text(rain, R.id.not_perrmissions));
        // The row's icon view must have a drawable set.
        assertNotNull(((ImageView) rain.findViewById(R.id.img_item_apk)).getDrawable());

        View stars = rows.get("星空动态壁纸");
        // Both of this wallpaper's permissions are allowed, so it passes and its not-allowed text
        // is empty.
        assertEquals("Pass", text(stars, R.id.is_test_pass));
        assertEquals("android.permission.INTERNET\nandroid.permission.ACCESS_NETWORK_STATE\n",
                text(stars, R.id.perrmissions));
        assertTrue(text(stars, R.id.not_perrmissions).isEmpty());
    }

    /**
     * Casts the view to TextView, so any id used here must name a TextView in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
