package com.vivo.discuss;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.host.Host;
import com.example.vivotest.host.StoreHost;
import com.example.vivotest.host.StoreHost.Catalogue;
import com.example.vivotest.host.StoreHost.Resource;
import com.example.vivotest.host.StoreHost.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscussTestActivityTest {

    /** The device's width (320 here) is none of the four: the first resolution is picked. */
    @Test
    public void optionOpensStatisticsOfTheSetItsLayoutNames() throws Exception {
        StoreHost.install(Host.install(RuntimeEnvironment.getApplication()), new Catalogue()
                .set("S4", new Resource("f1", "字体一", 4, 0, "4.0"))
                .page("theme", new View(1, 1, "主题", 1, "S1"))
                .page("font", new View(2, 4, "横幅", 1, "L9"), new View(1, 4, "字体", 1, "S4")));
        DiscussTestActivity activity = Robolectric.setupActivity(DiscussTestActivity.class);

        assertEquals("540×960", ((Spinner) activity.findViewById(R.id.spinner_screen)).getSelectedItem());
        assertTrue(((TextView) activity.findViewById(R.id.device_info)).getText().toString().contains("ROM版本：3.0"));

        ListView options = (ListView) activity.findViewById(R.id.discuss_test_options);
        StoreHost.runUntil(() -> {
            android.view.View font = options.getAdapter().getView(1, null, options);
            options.performItemClick(font, 1, 1);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DiscussStarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S4", started.getStringExtra("setId"));
        assertEquals(4, started.getIntExtra("type", 0));
        assertEquals(540, started.getIntExtra("width", 0));
        assertEquals("3.0", started.getStringExtra("rom"));
    }
}
