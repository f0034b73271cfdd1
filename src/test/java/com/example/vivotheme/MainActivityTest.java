package com.example.vivotheme;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the list row of the named package, as a user selects it. */
    static void select(ListView list, String name) {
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

    @Test
    public void appliesTheSelectedPackageAndShowsWhatTheThemeDirectoryHolds() {
        select((ListView) activity.findViewById(R.id.listView), "sample.itz");
        TextView info = (TextView) activity.findViewById(R.id.text);
        assertEquals("sample.itz  type=1", info.getText().toString());
        activity.findViewById(R.id.apply_btn).performClick();
        assertTrue(new File("/data/bbkcore/theme/vivo").isFile());
        assertEquals("当前主题：样例主题\nid=1001, type=whole\n锁屏: 样例锁屏, id=2001", info.getText().toString());
    }

    @Test
    public void anOldPackageIsReadBackFromItsThemeXml() {
        apply(activity, "sample.itz");
        apply(activity, "old.itz");
        assertFalse(new File("/data/bbkcore/theme/vivo").exists());
        assertEquals("当前主题：旧主题\nid=3001, type=null",
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}
