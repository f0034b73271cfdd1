/*
 * Tests the wallpaper saver against WallpaperHost. setUp sets a 360x640 desktop wallpaper and
 * writes a 300x500 lock-screen JPEG, keeping its bytes in lockscreen. The tests save both
 * wallpapers to external storage, read the size and format report, handle a missing lock-screen
 * file, open the canvas and OpenGL viewers, and save every holiday picture. started clicks a
 * button, checks which activity the resulting intent names and builds it. shownBitmap reads the
 * viewer's wallpaperBitmap field by reflection.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.VivoResPackage;
import com.example.vivotest.host.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveWallperActivityTest {

    /**
     * The exact lock-screen bytes, compared later with the saved copy.
     */
    private byte[] lockscreen;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Set before each test, so every activity built here reads these two pictures.
        WallpaperHost.setWallpaper(app, WallpaperHost.picture(360, 640, 0x3366cc, "jpg"));
        lockscreen = WallpaperHost.picture(300, 500, 0xcc6633, "jpg");
        WallpaperHost.writeLockscreen(lockscreen);
    }

    @Test
    public void savesTheDesktopAndLockScreenWallpapers() throws IOException {
        SaveWallperActivity activity = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();

        activity.findViewById(R.id.save_home).performClick();
        // The desktop is saved to a file named wallpaper at the storage root.
        File desktop = new File(Environment.getExternalStorageDirectory(), "wallpaper");
        assertEquals("保存桌面壁纸到:" + desktop.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the dimensions, so for the desktop only its size is
        // asserted, not its bytes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(desktop.getPath(), options);
        assertEquals(360, options.outWidth);
        assertEquals(640, options.outHeight);

        activity.findViewById(R.id.save_lock).performClick();
        File lock = new File(Environment.getExternalStorageDirectory(), "lockscreen");
        assertEquals("保存锁机壁纸到:" + lock.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The lock screen is copied unchanged, byte for byte.
        assertTrue(Arrays.equals(lockscreen, Files.readAllBytes(lock.toPath())));
    }

    @Test
    public void showsTheSizesAndFormatsOfBothWallpapers() {
        SaveWallperActivity activity = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();
        // The report is complete once the progress view is GONE.
        Wait.until(() -> activity.findViewById(R.id.vivo_wall_checking_progress).getVisibility() == View.GONE);
        // The desktop is reported as png although setUp supplied a jpg, while the lock screen
        // reports jpg.
        assertEquals("\n桌面壁纸尺寸---宽=360  高=640\n桌面壁纸格式---png"
                        + "\n锁机壁纸尺寸---宽=300  高=500\n锁机壁纸格式---jpg",
                ((TextView) activity.findViewById(R.id.vivo_wall_info_view)).getText().toString());
    }

    @Test
    public void withoutALockScreenFileNothingIsSavedAndTheCheckSaysSo() {
        // The delete must succeed, which also shows that setUp wrote the file.
        assertTrue(new File(WallpaperHost.LOCKSCREEN_FILE).delete());
        SaveWallperActivity activity = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.vivo_wall_checking_progress).getVisibility() == View.GONE);
        // With the file missing, the report gives -1 for both sizes and unknown for the format.
        assertTrue(((TextView) activity.findViewById(R.id.vivo_wall_info_view)).getText().toString()
                .endsWith("\n锁机壁纸尺寸---宽=-1  高=-1\n锁机壁纸格式---unknown"));

        activity.findViewById(R.id.save_lock).performClick();
        // Saving the lock screen then creates no file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "lockscreen").exists());
    }

    @Test
    public void showsTheWallpapersOnACanvasAndThroughOpenGl() throws Exception {
        SaveWallperActivity activity = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();

        // The desktop canvas viewer holds the full 360x640 picture.
        Bitmap desktop = shownBitmap(started(activity, R.id.show_home_cavas, CanvasActivity.class));
        assertEquals(360, desktop.getWidth());
        assertEquals(640, desktop.getHeight());

        OpenGlActivity gl = started(activity, R.id.show_home_opengl, OpenGlActivity.class);
        // The OpenGL viewer's first content child is a GLSurfaceView, and it holds the same
        // 360-pixel-wide desktop.
        assertTrue(((android.view.ViewGroup) gl.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
        assertEquals(360, shownBitmap(gl).getWidth());

        // show_lock also opens CanvasActivity, this time holding the 300x500 lock-screen picture.
        Bitmap lock = shownBitmap(started(activity, R.id.show_lock, CanvasActivity.class));
        assertEquals(300, lock.getWidth());
        assertEquals(500, lock.getHeight());
    }

    @Test
    public void savesEveryHolidayPictureUnderItsNewName() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        VivoResPackage.install(app);
        SaveWallperActivity activity = Robolectric.buildActivity(SaveWallperActivity.class).setup().get();
        activity.findViewById(R.id.save_holiday).performClick();
        // Saving all pictures is asynchronous, so the test waits for the completion toast naming
        // Holiday.
        Wait.until(() -> "已保存节日壁纸至 手机存储/Holiday".equals(ShadowToast.getTextOfLatestToast()));

        // The old names are not in the system's package: the first misses, and nothing is saved under them.
        String[] names = app.getResources().getStringArray(R.array.holiday_name_new_framework);
        File holiday = new File(Environment.getExternalStorageDirectory(), "Holiday");
        // The file count equals the number of new names, so no file was written under an old name.
        assertEquals(names.length, holiday.list().length);
        for (String name : names) {
            // Each saved file must equal the raw drawable bytes, and the name is used as the
            // failure message.
            assertArrayEquals(name, HolidayTest.holidayPicture(app.getResources(), name),
                    Files.readAllBytes(new File(holiday, name + ".jpg").toPath()));
        }
    }

    /**
     * Fails at the class-name assertion, before building, when the click starts a different
     * activity.
     */
    private static <T extends Activity> T started(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The picture the screen draws (the host renders no surfaces, so it is read off the screen). */
    private static Bitmap shownBitmap(Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks only at fields the runtime class itself declares, so
        // CanvasActivity and OpenGlActivity must each declare wallpaperBitmap.
        Field field = activity.getClass().getDeclaredField("wallpaperBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(activity);
    }
}
