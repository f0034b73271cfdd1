/*
 * Robolectric test of the built-in icon comparison screen. It opens the screen through PackScreens
 * and checks, row by row, each app's name and package in list order. It also checks that both the
 * icon and the default icon are set.
 */
package com.vivo.theme.systemicon;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.host.PackHost;
import com.vivo.theme.PackScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class IconCompareActivityTest {

    @Test
    public void listsInstalledSystemAppsWithBothIconsInListOrder() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity activity = PackScreens.open("内置图标点检").get();

        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Rows are expected in exactly this order, given as name and package.
        String[] expected = { "时钟 com.android.BBKClock", "日历 com.evmerel.calendar", "天气 com.vivo.weather",
                "相机 com.android.camera", "设置 com.android.settings" };
        // The count must match exactly, so no other package may be listed.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.nameID)).getText() + " "
                    + ((TextView) row.findViewById(R.id.packageName)).getText());
            // Both icons are set as view backgrounds rather than as image drawables.
            assertNotNull(((ImageView) row.findViewById(R.id.icoImage)).getBackground());
            assertNotNull(((ImageView) row.findViewById(R.id.icoImageDefault)).getBackground());
        }
    }
}
