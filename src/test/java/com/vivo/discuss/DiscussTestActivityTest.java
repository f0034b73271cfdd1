package com.vivo.discuss;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.StoreHost;
import com.example.vivotest.host.StoreHost.Catalogue;
import com.example.vivotest.host.StoreHost.Resource;
import com.example.vivotest.host.StoreHost.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscussTestActivityTest {

    /**
     * The device's width (320 here) is none of the four: the first resolution shows until one is picked.
     * The store holds a font layout for the picked resolution only.
     */
    @Test
    public void pickedResolutionOpensStatisticsOfTheSetItsLayoutNames() throws Exception {
        StoreHost.install(new Catalogue()
                .set("S4", new Resource("f1", "字体一", 4, 0, "4.0"))
                .page("theme", new View(1, 1, "主题", 1, "S1"))
                .page("font@1080x1920/3.0", new View(2, 4, "横幅", 1, "L9"), new View(1, 4, "字体", 1, "S4")));
        DiscussTestActivity activity = Robolectric.setupActivity(DiscussTestActivity.class);
        Spinner screen = (Spinner) activity.findViewById(R.id.spinner_screen);
        assertEquals("540×960", screen.getSelectedItem());
        assertTrue(((TextView) activity.findViewById(R.id.device_info)).getText().toString().contains("分辨率：320×480"));

        screen.setSelection(2);
        ListView options = (ListView) activity.findViewById(R.id.discuss_test_options);
        Intent[] started = new Intent[1];
        Wait.until(() -> {
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getIntExtra("width", 0) == 1080 && started[0].getStringExtra("setId") != null;
        });

        assertEquals(DiscussStarActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("S4", started[0].getStringExtra("setId"));
        assertEquals(4, started[0].getIntExtra("type", 0));
        assertEquals(1080, started[0].getIntExtra("width", 0));
        assertEquals("3.0", started[0].getStringExtra("rom"));
    }
}
