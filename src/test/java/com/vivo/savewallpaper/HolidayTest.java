package com.vivo.savewallpaper;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.example.vivotest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.vivo.savewallpaper.SaveWallperActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The holiday pictures are drawables of the system's "vivo" package, which this host lacks: the
 * context here finds the names it is given, as that package would.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    private Application app;
    private String[] oldNames;
    private String[] newNames;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        oldNames = app.getResources().getStringArray(R.array.holiday_name);
        newNames = app.getResources().getStringArray(R.array.holiday_name_new_framework);
    }

    @Test
    public void aMissingOldNameTurnsToTheNewNamesOnly() throws InterruptedException {
        Map<String, Integer> found = new HashMap<>();
        found.put(oldNames[0], R.drawable.default_thumb);
        for (String name : newNames) {
            found.put(name, R.drawable.wall_shotcut_bg);
        }
        assertEquals(new HashSet<>(Arrays.asList(newNames)), load(found).keySet());

        for (String name : oldNames) {
            found.put(name, R.drawable.default_thumb);
        }
        assertEquals(new HashSet<>(Arrays.asList(oldNames)), load(found).keySet());
    }

    @Test
    public void savesEveryHolidayPictureFound() throws IOException {
        Map<String, Integer> found = new HashMap<>();
        for (String name : newNames) {
            found.put(name, R.drawable.lock_shotcut_bg);
        }
        SaveWallperActivity.saveHolidays(vivoContext(found));
        byte[] picture = read(app.getResources().openRawResource(R.drawable.lock_shotcut_bg));
        for (String name : newNames) {
            File file = new File(Environment.getExternalStorageDirectory(), "Holiday/" + name + ".jpg");
            assertArrayEquals(name, picture, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void browsesTheHolidaysAndSavesTheShownOne() throws IOException {
        HolidayPreview preview = Robolectric.buildActivity(HolidayPreview.class).setup().get();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(newNames[0], R.drawable.wall_shotcut_bg);
        preview.showHolidayMap(map);
        ViewPager pager = preview.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);

        preview.findViewById(R.id.bottom_layout).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Holiday/" + newNames[0] + ".jpg");
        waitUntil(() -> ("保存当前节日壁纸到:" + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(read(app.getResources().openRawResource(R.drawable.wall_shotcut_bg)),
                Files.readAllBytes(file.toPath()));
    }

    private HashMap<String, Integer> load(Map<String, Integer> found) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HashMap<String, Integer>[] result = new HashMap[1];
        new HolidayModel(vivoContext(found), new HolidayModel.HolidayModelCallback() {
            @Override
            public void onHolidayLoadFailed() {
                done.countDown();
            }

            @Override
            public void onHolidayMapLoaded(HashMap<String, Integer> infoMap) {
                result[0] = infoMap;
                done.countDown();
            }

            @Override
            public void onSaveFailed() {
            }

            @Override
            public void onHolidaySaved(String fileName) {
            }
        }).loadHolidayMap();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private Context vivoContext(Map<String, Integer> found) {
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                Integer id = name.startsWith("vivo:drawable/") ? found.get(name.substring("vivo:drawable/".length())) : null;
                return id != null ? id : super.getIdentifier(name, defType, defPackage);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
