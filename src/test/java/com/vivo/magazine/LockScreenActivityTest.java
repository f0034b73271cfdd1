/*
 * Tests the magazine lock-screen tools against a content provider that MagazineHost registers and
 * fills, with MagazineHost first given a server from StubServer.start(). setUp writes a setting
 * row, three type rows and seven image rows. The tests read the results back through the
 * lock-screen status text and the four image-list screens. nextStarted clicks a button and returns
 * the intent that click started, and each test builds that intent into the next activity.
 */
package com.vivo.magazine;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.MagazineTestActivity;
import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.MagazineHost;
import com.example.vivotest.host.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MagazineHost.serve(StubServer.start());
        // The returned resolver is kept and used for every insert below.
        resolver = MagazineHost.registerProvider(app);
        // is_enable 0 is what the status line reports as false.
        MagazineHost.insert(resolver, "t_setting", "is_enable", 0);
        // Types 3 and 1 are chosen and type 2 is not. The status lists the chosen ids as [1, 3],
        // ascending rather than in insertion order.
        MagazineHost.insert(resolver, "t_types", "type_id", 3, "is_choise", 1);
        MagazineHost.insert(resolver, "t_types", "type_id", 1, "is_choise", 1);
        MagazineHost.insert(resolver, "t_types", "type_id", 2, "is_choise", 0);
        // id, img_type, down_status, is_collection, del_flag
        int[][] rows = {{1, 1, 1, 0, 0}, {2, 1, 1, 1, 0}, {3, 1, 1, 0, 1}, {4, 2, 1, 0, 0}, {5, 2, 0, 0, 0},
                {6, 1, 0, 1, 0}, {7, 2, 0, 0, 1}};
        // The seven rows combine the flags in different ways. Each row's local path is
        // /sdcard/magazine/<id>.png.
        for (int[] row : rows) {
            MagazineHost.insert(resolver, "t_imgs", "id", row[0], "url_local", "/sdcard/magazine/" + row[0] + ".png",
                    "img_type", row[1], "down_status", row[2], "is_collection", row[3], "del_flag", row[4]);
        }
    }

    /**
     * Relies on the click starting an activity synchronously; otherwise getNextStartedActivity
     * returns null.
     */
    private static Intent nextStarted(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lockScreenShowsTheMagazineStateAndOpensItsSettings() {
        // MagazineTestActivity's kill_systemui button is what starts the lock screen.
        ActivityController<MagazineTestActivity> controller = Robolectric.buildActivity(MagazineTestActivity.class).setup();
        Intent intent = nextStarted(controller.get(), R.id.kill_systemui);
        // The launching activity is taken down fully before the lock screen is built from its
        // intent.
        controller.pause().stop().destroy();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        // The status reports the switch as false, a local total of 2, and the chosen types [1, 3].
        assertEquals("杂志解锁开关状态---false; 本地总数：2; 选中类型：[1, 3]",
                ((TextView) lock.findViewById(R.id.status)).getText().toString());
        Intent setting = nextStarted(lock, R.id.setting);
        assertEquals("vivo.intent.action.magazine.wallpaper_setting", setting.getAction());
        // Both flags must be set and no others, since the whole flag set is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, setting.getFlags());
    }

    @Test
    public void fourButtonsListTheImagesTheMagazineAppHolds() throws Exception {
        // Built without an intent, unlike the first test.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        int[] buttons = {R.id.all_img, R.id.local_img, R.id.collect_img, R.id.normal_img};
        String[] titles = {"锁屏播放壁纸总数：3", "本地添加壁纸总数：2", "已收藏壁纸总数：2", "没有收藏的在线图总数：2"};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = nextStarted(lock, buttons[i]);
            // Each button passes its position in this array, 0 to 3, as request_code.
            assertEquals(i, intent.getIntExtra("request_code", -1));
            ImgListActivity list = Robolectric.buildActivity(ImgListActivity.class, intent).setup().get();
            TextView title = (TextView) list.findViewById(R.id.title);
            // The title is filled in asynchronously, so the test waits for any text.
            Wait.until(() -> title.getText().length() > 0);
            assertEquals(titles[i], title.getText().toString());
            GridView grid = (GridView) list.findViewById(R.id.list);
            // The expected grid size is the title's digits: replaceAll strips every non-digit, so
            // a title ending in 3 yields 3.
            assertEquals(Integer.parseInt(titles[i].replaceAll("\\D", "")), grid.getCount());
        }
    }
}
