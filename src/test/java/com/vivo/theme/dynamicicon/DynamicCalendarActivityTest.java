/*
 * Robolectric tests of the calendar dynamic-icon screen and of the placeholder shared by the three
 * dynamic-icon screens. Each test installs the theme pack through PackHost, opens a screen by its
 * list title through PackScreens, and then inspects the grid cells' bitmaps or the description
 * text. Image sources are traced through Robolectric's bitmap shadows.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowBitmap;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicCalendarActivityTest {

    /**
     * Builds a fresh cell view from the adapter and returns its icon bitmap; the icon must hold a
     * BitmapDrawable.
     */
    private static Bitmap cell(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.list);
        ImageView icon = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    @Test
    public void showsThirtyOneDaysOfTheThemeCalendar() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity activity = PackScreens.open("日历动态图标点检").get();

        GridView grid = (GridView) activity.findViewById(R.id.list);
        // One cell for each of 31 days.
        assertEquals(31, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.calendar_icon_use_system_time),
                ((TextView) activity.findViewById(R.id.decri_info)).getText().toString());
        // Positions start at 0, so position 16 is day 17.
        Bitmap day17 = cell(activity, 16);
        // The cell bitmap was made from another bitmap that was decoded from the theme's
        // calendar_bg.png.
        assertEquals(PackHost.CALENDAR + "calendar_bg.png", shadowOf(shadowOf(day17).getCreatedFromBitmap()).getCreatedFromPath());
    }

    @Test
    public void imageDatesAreDrawnFromTheDigitsOfEachDay() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        // With image dates turned on, the description switches to the image wording and the day
        // numbers are drawn from digit images.
        PackHost.putCalendar(true);
        Activity activity = PackScreens.open("日历动态图标点检").get();

        assertEquals(activity.getString(R.string.calendar_icon_use_image),
                ((TextView) activity.findViewById(R.id.decri_info)).getText().toString());
        // visualize describes the draw operations in order, so for day 17, date_1 must come before
        // date_7.
        String day17 = ShadowBitmap.visualize(cell(activity, 16));
        int one = day17.indexOf(PackHost.CALENDAR + "date_1.png");
        int seven = day17.indexOf(PackHost.CALENDAR + "date_7.png");
        assertTrue(day17, one >= 0 && seven > one);
    }

    @Test
    public void screensShowPlaceholderWhenThemeHasNoDynamicIcons() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        // With the dynamic-icon folder gone, each of the three screens shows only the placeholder
        // text as its content's first child.
        PackScreens.delete(new File(PackHost.DYNAMIC_ICON));
        String[] titles = { "日历动态图标点检", "天气动态图标点检", "闹钟动态图标点检" };
        for (String title : titles) {
            Activity activity = PackScreens.open(title).get();
            TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The title is the assertion message, so a failure names the screen.
            assertEquals(title, activity.getString(R.string.null_dynamic_icon_str), text.getText().toString());
        }
    }
}
