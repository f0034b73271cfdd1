/*
 * Drives the full-screen preview of a theme package under Robolectric. setUp goes through the main
 * screen's list and preview button to capture the launch intent, and each test starts its own
 * preview activity from that intent. Touches are fed straight to the paging view as hand-built
 * MotionEvents. The main looper is idled so posted work and scroll animation run before the page
 * state is checked.
 */
package com.example.vivotheme.themepreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonFullPreviewTest {

    /**
     * Intent the main screen started for the chosen package; each test builds a separate preview
     * activity from it, so no activity is shared between tests.
     */
    private Intent preview;

    @Before
    public void setUp() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Walks every row rather than stopping at the match, so if two rows read sample.itz each
        // of them receives a click.
        for (int i = 0; i < list.getCount(); i++) {
            // getView is given no recycled view, so each row is a fresh view from the adapter; the
            // cast means a row layout that is not a TextView fails here with a ClassCastException.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if ("sample.itz".equals(row.getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        main.findViewById(R.id.preview_btn).performClick();
        // getNextStartedActivity hands back the intent recorded on the activity's shadow by the
        // button click, consuming it.
        preview = shadowOf(main).getNextStartedActivity();
    }

    /** The pages show their indicator once they settle on one, here after a short drag springs back. */
    @Test
    public void showsThePackagesPreviewsWithThePageIndicator() {
        CommonFullPreview activity = Robolectric.buildActivity(CommonFullPreview.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MultiScreenView pages = (MultiScreenView) activity.findViewById(R.id.full_preview_images);
        // The package yields three pages, which is why the indicator checked below has three
        // marks.
        assertEquals(3, pages.getTotalScreen());

        long t = SystemClock.uptimeMillis();
        // The drag runs from x=200 to x=150, only 50 pixels to the left, the short drag the test
        // expects to spring back to the first page.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 100, 0));
        // Idling a second lets the release scroll run its posted work on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: two, as a device draws them, end the scroll and settle the page.
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        screen.draw(frame);
        screen.draw(frame);
        // Three marks with the first filled means three pages with page 0 current, the result of
        // the spring-back.
        assertEquals("●○○", ((TextView) activity.findViewById(R.id.indicator_anim)).getText().toString());
    }

    /** A touch that a parent takes over ends in a cancel: no page counts as tapped, and the first page stays. */
    @Test
    public void aCancelledTouchNeitherTapsNorScrollsAwayFromThePage() {
        CommonFullPreview activity = Robolectric.buildActivity(CommonFullPreview.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MultiScreenView pages = (MultiScreenView) activity.findViewById(R.id.full_preview_images);

        long t = SystemClock.uptimeMillis();
        // DOWN then CANCEL at the same point with no move between them; the activity staying open
        // is what the test takes as no page having been tapped.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 200, 100, 0));
        assertFalse(activity.isFinishing());

        // Cancelled during a drag, before any page has settled.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Two moves take the finger from x=200 to x=100, 100 pixels left, before the cancel
        // arrives.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        // Checked without idling or drawing, so any scroll the moves caused has to be undone by
        // the time the cancel has been dispatched.
        assertEquals(0, pages.getScrollX());
    }
}
