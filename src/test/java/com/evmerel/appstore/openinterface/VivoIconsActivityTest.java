/*
 * Drives the icon activity's three app-store buttons under Robolectric. Each check confirms the
 * click started a VIEW intent with the expected market URI, and that the package manager resolves
 * it to ToolsHost.APPSTORE_PACKAGE. ToolsHost.install runs before the activity is set up, and the
 * resolve check depends on it.
 */
package com.evmerel.appstore.openinterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.example.vivotest.R;
import com.example.vivotest.host.ToolsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoIconsActivityTest {

    @Test
    public void inputOpensTheAppStoresSearchDownloadAndDetailScreens() throws Exception {
        ToolsHost.install(RuntimeEnvironment.getApplication());
        VivoIconsActivity activity = Robolectric.setupActivity(VivoIconsActivity.class);
        ((EditText) activity.findViewById(R.id.input_search_key)).setText("天气 时钟");
        ((EditText) activity.findViewById(R.id.input_search_key1)).setText("com.example.weather");

        activity.findViewById(R.id.search).performClick();
        // The typed search text is percent-encoded as UTF-8, and the space between the two words
        // becomes %20, not +.
        assertOpensStore(activity, "market://search?q=%E5%A4%A9%E6%B0%94%20%E6%97%B6%E9%92%9F");
        activity.findViewById(R.id.download_app).performClick();
        // Download and detail both take the second field's text unchanged as the id parameter.
        assertOpensStore(activity, "market://download?id=com.example.weather");
        activity.findViewById(R.id.go_package_detail).performClick();
        assertOpensStore(activity, "market://details?id=com.example.weather");
    }

    private static void assertOpensStore(VivoIconsActivity activity, String uri) {
        // getNextStartedActivity pops the oldest started intent, so each check uses up the intent
        // of the click just before it. A click that started nothing gives null and fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        ResolveInfo store = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ToolsHost.APPSTORE_PACKAGE, store.activityInfo.packageName);
    }
}
