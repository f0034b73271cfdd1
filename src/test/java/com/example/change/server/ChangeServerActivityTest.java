/*
 * Checks that tapping the activity's first list row flips two system properties together. One is
 * read back through the theme util's getSystemProperties, the other through the vivotheme
 * ReflectionUtils. A freshly built activity then shows the summary for switching back.
 */
package com.example.change.server;

import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotheme.theme.ReflectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeServerActivityTest {

    /**
     * The row view is built fresh from the adapter, and position 0 with id 0 is clicked.
     */
    private static void tapSwitch(ChangeServerActivity activity) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** Both properties are read back where the theme store and the upgrade check read them. */
    @Test
    public void switchesBetweenTestAndNormalServers() {
        // Starting from no means the first tap must switch both properties to yes.
        com.evmerel.theme.util.ReflectionUtils.setSystemProperties("vivo.theme.dev", "no");
        ChangeServerActivity activity = Robolectric.setupActivity(ChangeServerActivity.class);
        tapSwitch(activity);
        assertEquals("yes", com.evmerel.theme.util.ReflectionUtils.getSystemProperties("vivo.theme.dev", ""));
        assertEquals("yes", ReflectionUtils.getSystemProperty("vivo.theme.test"));

        // A new activity is set up so its summary is built from the properties the first tap set.
        activity = Robolectric.setupActivity(ChangeServerActivity.class);
        ListView list = activity.getListView();
        TextView summary = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.summary);
        assertEquals("切换到正式服务器", summary.getText().toString());
        tapSwitch(activity);
        assertEquals("no", com.evmerel.theme.util.ReflectionUtils.getSystemProperties("vivo.theme.dev", ""));
        assertEquals("no", ReflectionUtils.getSystemProperty("vivo.theme.test"));
    }
}
