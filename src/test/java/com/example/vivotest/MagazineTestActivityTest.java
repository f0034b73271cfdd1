/*
 * Exercises the magazine test activity against a stub image server. Each test registers images on
 * the public or test server through MagazineHost, calls start(), and waits through Wait.until for
 * the background fetch to fill the grid. setUp sets the testhost property to no and the update
 * interval to 0, so a test that needs the test server or a real interval must set it after setUp
 * and before start(). Delays on the main thread are passed by moving the looper clock explicitly.
 * The overdue test also rewinds a static timestamp through reflection.
 */
package com.example.vivotest;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.host.MagazineHost;
import com.example.vivotest.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.Timer;
import java.util.TimerTask;

import static com.example.vivotest.host.MagazineHost.PUBLIC_SERVER;
import static com.example.vivotest.host.MagazineHost.TEST_SERVER;
import static com.example.vivotest.host.MagazineHost.imageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagazineTestActivityTest {

    private Application app;
    private MagazineHost host;
    private ActivityController<MagazineTestActivity> controller;
    private MagazineTestActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = MagazineHost.serve(StubServer.start());
        // Reset on every test, so each one starts from the public server and a zero interval
        // unless it overrides them before start().
        ReflectionUtils.setSystemProperties("dev.magazine.testhost", "no");
        ReflectionUtils.setSystemProperties("dev.magazine.update.interval", "0");
    }

    @After
    public void tearDown() {
        // Skips teardown when start() was never called, or when the test already destroyed the
        // activity itself, as the overdue-monitor test does.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the first fetch begins here.
     */
    private void start() {
        controller = Robolectric.buildActivity(MagazineTestActivity.class).setup();
        activity = controller.get();
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.list);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void waitForGrid(String... urls) {
        // Both must hold. The adapter's items must equal the URLs in this order, and the grid's
        // count must show it has taken them.
        Wait.until(() -> activity.adapter.getItems().equals(Arrays.asList(urls)) && grid().getCount() == urls.length);
    }

    @Test
    public void gridShowsTypesOneToTenPreferring1080x1920AndRefetchesOnCheckUpdate() throws Exception {
        // Going by the test name, the fourth argument is the type. Image 3 has type 11, outside
        // one to ten, so only images 1 and 2 are expected, and image 2's false flag gives its
        // other URL form.
        host.image(PUBLIC_SERVER, 0, 1, 1, true).image(PUBLIC_SERVER, 0, 2, 10, false).image(PUBLIC_SERVER, 0, 3, 11, true);
        start();
        assertEquals(3, grid().getNumColumns());
        waitForGrid(imageUrl(PUBLIC_SERVER, 1, true), imageUrl(PUBLIC_SERVER, 2, false));

        host.image(PUBLIC_SERVER, 0, 4, 5, true);
        // The broadcast must both show the updating toast and refetch, so the newly registered
        // image 4 is appended after images 1 and 2.
        app.sendBroadcast(new Intent("com.vivo.magazine.CHECK_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杂志解锁正在更新", ShadowToast.getTextOfLatestToast());
        waitForGrid(imageUrl(PUBLIC_SERVER, 1, true), imageUrl(PUBLIC_SERVER, 2, false), imageUrl(PUBLIC_SERVER, 4, true));
    }

    @Test
    public void changeServerTogglesTheTestHostAndFetchesFromIt() throws Exception {
        host.image(PUBLIC_SERVER, 0, 1, 1, true).image(TEST_SERVER, 0, 101, 1, true);
        start();
        Button change = (Button) activity.findViewById(R.id.change_server);
        assertEquals(app.getString(R.string.change_test), change.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.update_wallpaper).getVisibility());
        waitForGrid(imageUrl(PUBLIC_SERVER, 1, true));

        change.performClick();
        assertFalse(change.isEnabled());
        // The button stays disabled until the looper clock moves on 600 ms. Only then are the
        // property, label and visibilities checked.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("yes", ReflectionUtils.getSystemProperties("dev.magazine.testhost"));
        assertEquals(app.getString(R.string.change_normal), change.getText().toString());
        assertTrue(change.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_update_rate).getVisibility());
        // After the switch, the grid holds only the test server's image.
        waitForGrid(imageUrl(TEST_SERVER, 101, true));

        change.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("no", ReflectionUtils.getSystemProperties("dev.magazine.testhost"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.info_update_rate).getVisibility());
        waitForGrid(imageUrl(PUBLIC_SERVER, 1, true));
    }

    @Test
    public void consoleUpdateAsksForPagesInOrderAndRefetches() throws Exception {
        // Set before start() so the activity starts on the test server and shows the console
        // buttons.
        ReflectionUtils.setSystemProperties("dev.magazine.testhost", "yes");
        // Images sit on pages 0, 20 and 19. Start shows page 0, the first update shows page 20 and
        // the second shows page 19, so updates ask for pages counting down from 20.
        host.image(TEST_SERVER, 0, 101, 1, true).image(TEST_SERVER, 20, 2001, 2, true).image(TEST_SERVER, 19, 1901, 3, true);
        start();
        waitForGrid(imageUrl(TEST_SERVER, 101, true));

        click(R.id.update_wallpaper);
        // The button is disabled while the update runs, and re-enabled only once the completion
        // toast has shown.
        assertFalse(activity.findViewById(R.id.update_wallpaper).isEnabled());
        Wait.until(() -> ShadowToast.showedToast("更新完成"));
        assertTrue(activity.findViewById(R.id.update_wallpaper).isEnabled());
        waitForGrid(imageUrl(TEST_SERVER, 2001, true));

        click(R.id.update_wallpaper);
        waitForGrid(imageUrl(TEST_SERVER, 1901, true));
    }

    @Test
    public void updateIntervalIsWrittenInMinutesAndTheMagazineForceStopped() throws Exception {
        ReflectionUtils.setSystemProperties("dev.magazine.testhost", "yes");
        start();
        // Each value must be stored in the property exactly as typed. 40000 is the large case that
        // the read-back below depends on.
        for (String minutes : new String[]{"30", "40000"}) {
            click(R.id.info_update_rate);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText edit = (EditText) dialog.findViewById(R.id.count_edit_view);
            edit.setText(minutes);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(minutes, ReflectionUtils.getSystemProperties("dev.magazine.update.interval"));
        }
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Checked once after both saves, so it proves at least one save force-stopped the magazine
        // package.
        assertTrue(shadowOf(manager).isPackageForceStopped("com.vivo.magazine"));
        // The dialog shows the interval read back: 40000 minutes must not overflow.
        click(R.id.info_update_rate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("40000", ((EditText) dialog.findViewById(R.id.count_edit_view)).getText().toString());
    }

    @Test
    public void overdueMonitorWarnsAfterIntervalAndFiveMinutesAndStopsWithTheScreen() throws Exception {
        // With a 30-minute interval, the warning is due once the last check is more than 30 + 5 =
        // 35 minutes old.
        ReflectionUtils.setSystemProperties("dev.magazine.update.interval", "30");
        start();
        app.sendBroadcast(new Intent("com.vivo.magazine.CHECK_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The monitor reads the wall clock: let the last update seem 36 minutes old.
        Field last = MagazineTestActivity.class.getDeclaredField("lastUpdateCheckTime");
        last.setAccessible(true);
        // Confirms the broadcast just stamped the static field within a minute of now, before the
        // test rewinds it.
        assertTrue(System.currentTimeMillis() - (Long) last.get(null) < 60 * 1000);
        // Thirty-six minutes is one minute past the 35-minute threshold, so the monitor should
        // warn on its next run.
        last.set(null, System.currentTimeMillis() - 36 * 60 * 1000);
        Wait.until(() -> ShadowToast.showedToast("预期更新时间已经超过5分钟了"));

        controller.pause().stop().destroy();
        // The monitor's timer is cancelled: it takes no more tasks.
        Field timer = MagazineTestActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // java.util.Timer.schedule throws IllegalStateException on a cancelled timer, so this
        // proves destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(activity)).schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void killMagazineForceStopsIt() {
        start();
        click(R.id.kill_magazine);
        // The looper clock is moved on 20 ms so any short delay posted by the kill action has
        // passed before the check.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(manager).isPackageForceStopped("com.vivo.magazine"));
    }

    @Test
    public void loginOpensHaokanTopicsWithTheServersImages() throws Exception {
        host.image(PUBLIC_SERVER, 0, 1, 1, true).image(PUBLIC_SERVER, 0, 2, 2, true);
        start();
        waitForGrid(imageUrl(PUBLIC_SERVER, 1, true), imageUrl(PUBLIC_SERVER, 2, true));
        click(R.id.login);
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HaokanTopicList.class.getName(), next.getComponent().getClassName());

        // The started intent is handed to the topic list unchanged. The two grid images give two
        // rows, with image 2 second.
        HaokanTopicList topics = Robolectric.buildActivity(HaokanTopicList.class, next).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.list_haokan);
        assertEquals(2, list.getCount());
        assertEquals(imageUrl(PUBLIC_SERVER, 2, true), list.getItemAtPosition(1));
    }
}
