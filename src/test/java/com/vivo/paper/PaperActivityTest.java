/*
 * Covers the wallpaper browser that reads pictures from the vivo壁纸 folder on external storage. It
 * has a first-run tip dialog remembered in default shared preferences, and a gallery of the lock
 * folder's pictures whose selection becomes the chooser's background. Clicking a picture opens a
 * Preview pager that can overlay the lock or standby foreground. The second test calls
 * WallpaperListLoader directly to check which folder and which extensions are listed. setUp only
 * resolves the application and root folder, and each test writes its own files with write.
 */
package com.vivo.paper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.Wait;
import com.example.vivotest.host.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaperActivityTest {

    private Context app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = new File(Environment.getExternalStorageDirectory(), "vivo壁纸");
    }

    @Test
    public void picksAWallpaperAndPreviewsItUnderTheForegrounds() throws IOException {
        // The lock folder gets two pictures and a text file, and only the pictures may be listed,
        // giving the gallery count of 2 awaited below.
        write(new File(root, "锁机/海边.jpg"), WallpaperHost.picture(120, 200, 0x2288aa, "jpg"));
        write(new File(root, "锁机/森林.png"), WallpaperHost.picture(120, 200, 0x338833, "png"));
        write(new File(root, "锁机/说明.txt"), new byte[]{1});
        // A root-level standby foreground, 90 pixels wide, which the wall_icon step below expects
        // to see.
        write(new File(root, "wall_shotcut_bg.png"), WallpaperHost.picture(90, 160, 0x000000, "png"));

        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class).setup().get();
        // The tip shows because has_show_tips is not yet set on a fresh run.
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("has_show_tips", false));

        Gallery gallery = paper.findViewById(R.id.gallery);
        // Loading is asynchronous, so the test waits until both pictures are listed.
        Wait.until(() -> gallery.getAdapter().getCount() == 2);
        // The tip view is hidden once pictures are present.
        assertEquals(View.GONE, paper.findViewById(R.id.tipView).getVisibility());
        // The selected picture becomes the screen's background.
        View chooser = (View) gallery.getParent();
        // bitmap stays null until the picture is decoded. Both pictures are 120 pixels wide, so
        // the width check holds whichever one is selected.
        Wait.until(() -> ((WallpaperChooserDialogFragment.CenteredBitmapDrawable) chooser.getBackground()).bitmap != null);
        assertEquals(120, ((WallpaperChooserDialogFragment.CenteredBitmapDrawable) chooser.getBackground()).bitmap.getWidth());

        // Clicks position 1 with a null view. The intent carries every path in wallpaper-list and
        // the clicked position in pos.
        gallery.performItemClick(null, 1, 1);
        Intent intent = shadowOf(paper).getNextStartedActivity();
        assertEquals(Preview.class.getName(), intent.getComponent().getClassName());
        List<String> paths = intent.getStringArrayListExtra("wallpaper-list");
        assertEquals(2, paths.size());
        // The default of 0 makes this assertion show that pos was really sent as 1.
        assertEquals(1, intent.getIntExtra("pos", 0));

        Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the clicked position.
        assertEquals(1, pager.getCurrentItem());
        String name = new File(paths.get(1)).getName();
        // The title is the file name up to its first dot, so a file named x.png shows x.
        assertEquals(name.substring(0, name.indexOf('.')), ((TextView) preview.findViewById(R.id.title)).getText().toString());

        ImageView foreground = preview.findViewById(R.id.shotcut_view);
        // lock_icon shows the bundled lock_shotcut_bg resource as the foreground.
        preview.findViewById(R.id.lock_icon).performClick();
        assertEquals(View.VISIBLE, foreground.getVisibility());
        assertEquals(R.drawable.lock_shotcut_bg, shadowOf(foreground.getDrawable()).getCreatedFromResId());
        // Idling for a second lets delayed main-thread work run both before and after back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Back first hides the foreground instead of finishing the screen.
        preview.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, foreground.getVisibility());
        assertFalse(preview.isFinishing());

        // The user's own standby foreground replaces the bundled one.
        preview.findViewById(R.id.wall_icon).performClick();
        // A BitmapDrawable 90 pixels wide shows that the root-level file replaced the bundled
        // resource.
        assertTrue(foreground.getDrawable() instanceof BitmapDrawable);
        assertEquals(90, ((BitmapDrawable) foreground.getDrawable()).getBitmap().getWidth());

        // Once OK was pressed, the tip is not shown again.
        ShadowAlertDialog.reset();
        // reset clears the recorded dialog, so a null result proves this launch showed no new tip.
        Robolectric.buildActivity(PaperActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listsTheStandbyFolderOnlyWhenTheLockFolderIsEmpty() throws IOException {
        // The lock folder exists but is empty, which makes the loader read the standby folder
        // instead.
        new File(root, "锁机").mkdirs();
        write(new File(root, "待机/a.JPG"), new byte[]{1});
        write(new File(root, "待机/b.jpeg"), new byte[]{1});
        write(new File(root, "待机/c.PNG"), new byte[]{1});
        List<String> names = new ArrayList<>();
        for (String path : new WallpaperChooserDialogFragment.WallpaperListLoader(app).loadWallpaperPaths()) {
            names.add(new File(path).getName());
        }
        // sort(null) uses natural order, because the loader's order is not asserted.
        names.sort(null);
        // JPG and PNG match regardless of case, but b.jpeg is not listed.
        assertEquals(Arrays.asList("a.JPG", "c.PNG"), names);

        // A single picture in the lock folder is enough to stop the standby folder from being read
        // at all.
        write(new File(root, "锁机/d.png"), new byte[]{1});
        List<String> lock = new WallpaperChooserDialogFragment.WallpaperListLoader(app).loadWallpaperPaths();
        assertEquals(1, lock.size());
        assertTrue(lock.get(0).endsWith("锁机/d.png"));
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Creates the parent folders first, since Files.write does not create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
