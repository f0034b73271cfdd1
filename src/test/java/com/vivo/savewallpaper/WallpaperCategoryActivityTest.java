/*
 * Robolectric tests of the wallpaper category checker, run against a StubServer filled through
 * WallpaperHost. One test goes from the start screen to the category screen and checks the
 * per-category summary and the pictures saved under ibizhi. The other leaves the screen while the
 * category list is still held back and checks that nothing is saved. Background work is awaited by
 * polling the label or by joining the worker threads by name.
 */
package com.vivo.savewallpaper;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.StubServer;
import com.example.vivotest.host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCategoryActivityTest {

    @Test
    public void checksEveryCategorysPicturesPageByPage() throws Exception {
        List<String> scenery = new ArrayList<>();
        // Twenty-three names give 风景 the count of 23 that the expected summary shows.
        for (int i = 0; i < 23; i++) {
            scenery.add("s" + i);
        }
        // A LinkedHashMap keeps 风景 ahead of 动物, the order the summary lists them in after its two
        // leading sections.
        Map<String, List<String>> categories = new LinkedHashMap<>();
        categories.put("风景", scenery);
        categories.put("动物", Arrays.asList("cat", "dog"));
        StubServer server = StubServer.start();
        WallpaperHost.serveWallpapers(server, categories);
        // The server has lost dog's full-size picture.
        server.on("theme.example/img/wallpaper/dog.", request -> StubServer.Response.notFound());

        // Starting from SaveWallperActivity and tapping its wallpaper entry makes the category
        // screen receive the intent that the app builds itself.
        SaveWallperActivity start = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();
        start.findViewById(R.id.i_wallpaper).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(WallpaperCategoryActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class, intent).setup().get();

        TextView label = activity.findViewById(R.id.label_haokan);
        // The check finishes off the main thread, so the test polls until the label has text.
        Wait.until(() -> label.getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // In the 动物 row, cat and dog are both checked, and dog's full-size picture answers not
        // found, which gives 2 checked and 1 download error.
        assertEquals("已检查如下分类:\n"
                + "最新美图: 检查数量--25  下载异常数量--1\n"
                + "热门推荐: 检查数量--25  下载异常数量--1\n"
                + "风景: 检查数量--23  下载异常数量--0\n"
                + "动物: 检查数量--2  下载异常数量--1\n", label.getText().toString());
        // Dog's thumbnail is still saved while its full-size picture is not, so a failed download
        // leaves only the files that did succeed.
        File animals = new File(Environment.getExternalStorageDirectory(), "ibizhi/动物");
        assertTrue(new File(animals, "catwallpaper.jpg").exists());
        assertTrue(new File(animals, "dogthumb.jpg").exists());
        assertFalse(new File(animals, "dogwallpaper.jpg").exists());
    }

    @Test
    public void aScreenLeftWhileLoadingSavesNothing() throws Exception {
        StubServer server = StubServer.start();
        WallpaperHost.serveWallpapers(server, Collections.singletonMap("动物", Arrays.asList("cat", "dog")));
        // The latch holds the category-list response until the screen has been destroyed.
        CountDownLatch left = new CountDownLatch(1);
        server.on("theme.example/client/wallpaper/cates", request -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Once released, the server answers with an empty resource list.
            return StubServer.Response.json("{\"stat\":200,\"resList\":[]}");
        });

        // The screen goes through its whole lifecycle to destroy while its first request is still
        // waiting.
        Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().pause().stop().destroy();
        left.countDown();
        // Joining the worker threads by name makes sure that any late write has happened before
        // the folder is checked, so the assertion cannot pass early.
        for (String name : new String[]{"Online-Data-Retriver", "save2disk"}) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (name.equals(thread.getName())) {
                    thread.join();
                }
            }
        }
        // Not even the ibizhi root folder may exist after a screen was left while loading.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ibizhi").exists());
    }
}
