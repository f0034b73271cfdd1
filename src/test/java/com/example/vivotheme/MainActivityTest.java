/*
 * Tests the theme-package activity. Host.install places packages such as sample.itz and old.itz in
 * the external theme folder. Each test selects a row and taps apply, then reads the text view,
 * which describes what is applied under /data/bbkcore/theme. openHandles reads /proc/self/fd, so
 * that check needs a Linux-style proc filesystem.
 */
package com.example.vivotheme;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Installed before the activity is set up because the list is built at creation. The
        // entity test rebuilds the activity after writing its own packages for the same reason.
        Host.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the list row of the named package, as a user selects it. */
    static void select(ListView list, String name) {
        // Taps the first row whose text equals the name and stops. If no row matches, it fails
        // with an AssertionError.
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    static void apply(MainActivity activity, String name) {
        select((ListView) activity.findViewById(R.id.listView), name);
        activity.findViewById(R.id.apply_btn).performClick();
    }

    /** How many of this process's open files are the given one. */
    private static long openHandles(File file) throws IOException {
        // Compared with the canonical path because the fd links name resolved files. A descriptor
        // that closes while being listed counts as not matching.
        Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    private static void writePackage(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name, content pairs. An odd count makes the last name read past the
            // array and throw.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void appliesTheSelectedPackageAndShowsWhatTheThemeDirectoryHolds() throws Exception {
        File sample = new File(Environment.getExternalStorageDirectory(), "theme/sample.itz");
        // Counted before and after selection, so working out the package's type must not leave the
        // file open.
        long open = openHandles(sample);
        select((ListView) activity.findViewById(R.id.listView), "sample.itz");
        TextView info = (TextView) activity.findViewById(R.id.text);
        assertEquals("sample.itz  type=1", info.getText().toString());
        assertTrue(openHandles(sample) <= open);
        activity.findViewById(R.id.apply_btn).performClick();
        assertTrue(new File("/data/bbkcore/theme/vivo").isFile());
        // The applied theme file must exist and must not be writable by others.
        assertFalse(Files.getPosixFilePermissions(Paths.get("/data/bbkcore/theme/vivo")).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals("当前主题：样例主题\nid=1001, type=whole\n锁屏: 样例锁屏, id=2001", info.getText().toString());
    }

    @Test
    public void namesHoldingAnEntityAreShownWhole() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "theme");
        File newer = new File(dir, "entity.itz");
        File older = new File(dir, "entity_old.itz");
        // The &amp; escapes must read back as &. The description.xml package has an inner_unlock
        // entry and so gets a lockscreen line. The older theme.xml package has none, and its type
        // shows as null.
        writePackage(newer, "description.xml", "<theme><id>7001</id><titles><title locale=\"zh-CN\">黑&amp;白</title></titles></theme>",
                "inner_unlock/unlock.xml", "<bbkunlock><id>7002</id><name>黑&amp;白锁屏</name></bbkunlock>");
        writePackage(older, "theme.xml", "<bbktheme><id>7003</id><title>旧&amp;主题</title></bbktheme>");
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            TextView info = (TextView) activity.findViewById(R.id.text);
            apply(activity, "entity.itz");
            assertEquals("当前主题：黑&白\nid=7001, type=null\n锁屏: 黑&白锁屏, id=7002", info.getText().toString());
            apply(activity, "entity_old.itz");
            assertEquals("当前主题：旧&主题\nid=7003, type=null", info.getText().toString());
        } finally {
            newer.delete();
            older.delete();
        }
    }

    @Test
    public void anOldPackageIsReadBackFromItsThemeXml() {
        apply(activity, "sample.itz");
        apply(activity, "old.itz");
        // Applying the old package after sample.itz removes the vivo file that the first apply
        // wrote.
        assertFalse(new File("/data/bbkcore/theme/vivo").exists());
        assertEquals("当前主题：旧主题\nid=3001, type=null",
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}
