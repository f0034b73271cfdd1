package com.example.vivotheme.themepreview;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.Host;
import com.example.vivotheme.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonFullPreviewTest {

    private Intent preview;

    @Before
    public void setUp() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if ("sample.itz".equals(row.getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        main.findViewById(R.id.preview_btn).performClick();
        preview = shadowOf(main).getNextStartedActivity();
    }

    private String indicatorAfterLoading(Intent intent) {
        CommonFullPreview activity = Robolectric.buildActivity(CommonFullPreview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MultiScreenView pages = (MultiScreenView) activity.findViewById(R.id.full_preview_images);
        assertEquals(3, pages.getTotalScreen());
        return ((TextView) activity.findViewById(R.id.indicator_anim)).getText().toString();
    }

    @Test
    public void showsThePackagesPreviewsWithThePageIndicator() {
        assertEquals("●○○", indicatorAfterLoading(preview));
    }

    @Test
    public void opensOnTheAskedPage() {
        assertEquals("○○●", indicatorAfterLoading(preview.putExtra("current_screen_index", 2)));
    }
}
