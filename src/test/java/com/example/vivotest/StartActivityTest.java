/*
 * Checks that the package's launch intent targets StartActivity and that its list shows 18 titles.
 * It also checks that tapping the row titled as the theme package starts MainActivity.
 */
package com.example.vivotest;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotheme.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherActivityOpensTheScreenOfTheTappedTitle() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so this fails if any other activity becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        ListView list = activity.getListView();
        assertEquals(18, list.getCount());
        // Every row is scanned, not a fixed index. If no title matches, nothing is clicked, no
        // activity is started, and the final check fails on null.
        for (int i = 0; i < list.getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list);
            if ("应用主题包".equals(title.getText().toString())) {
                list.performItemClick(title, i, i);
            }
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
