/*
 * Robolectric tests of the lock-screen icon screen. Each test reads grid cells as their label plus
 * the path that the icon bitmap was decoded from, and checks them for two theme layouts. The first
 * layout nests vlb files in an artwork style folder and includes months. The second has top-level
 * png files and no months, in which case the month grid is hidden and a message is shown.
 */
package com.vivo.theme.lockscreenicon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.PackHost;
import com.vivo.theme.PackScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenIconActivityTest {

    /** The label and the file of the icon a grid shows at a position. */
    private static String cell(Activity activity, int grid, int position) {
        GridView view = (GridView) activity.findViewById(grid);
        View cell = view.getAdapter().getView(position, null, view);
        ImageView icon = (ImageView) cell.findViewById(R.id.icon);
        // A cell without a drawable yields the path null instead of throwing.
        String path = icon.getDrawable() == null ? null
                : shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath();
        return ((TextView) cell.findViewById(R.id.text)).getText() + " " + path;
    }

    @Test
    public void showsTheArtworkIconsOfTheNestedLockScreen() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity activity = PackScreens.open("锁屏图标点检").get();

        // The artwork folder also holds a plain file beside its style folder.
        assertTrue(cell(activity, R.id.grid_time, 3), cell(activity, R.id.grid_time, 3).matches("3 .*/wallpaper/artwork/style/clock/time_3.vlb"));
        assertTrue(cell(activity, R.id.grid_time, 11).endsWith("/clock/AMPM_pm.vlb"));
        // The week grid starts on Monday, so position 6 is Sunday, whose file is numbered 0.
        assertTrue(cell(activity, R.id.grid_week, 6).matches("星期日 .*/clock/week_0.vlb"));
        assertTrue(cell(activity, R.id.grid_date, 9).matches("9 .*/clock/date_9.vlb"));
        // Month files are numbered from 1, so position 11 is 十二月, from month_12.
        assertTrue(cell(activity, R.id.grid_month, 11).matches("十二月 .*/clock/month_12.vlb"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_month).getVisibility());
    }

    @Test
    public void showsTopLevelPngIconsAndNoMonthGridWithoutMonths() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        // The artwork theme's screen is left open, as by a run killed before onDestroy: its folders stay.
        PackScreens.open("锁屏图标点检");
        // Switches the pack to top-level png icons with no month images.
        PackHost.putLockScreen(false);
        Activity activity = PackScreens.open("锁屏图标点检").get();

        assertTrue(cell(activity, R.id.grid_time, 0), cell(activity, R.id.grid_time, 0).matches("0 .*/FINAL_EXTRACT/time_0.png"));
        assertTrue(cell(activity, R.id.grid_week, 0).matches("星期一 .*/FINAL_EXTRACT/week_1.png"));
        assertTrue(cell(activity, R.id.grid_date, 5).matches("5 .*/FINAL_EXTRACT/a_5.png"));
        // Only checks that asking for a month cell does not throw when there are no months.
        cell(activity, R.id.grid_month, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.grid_month).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_month_message).getVisibility());
    }
}
