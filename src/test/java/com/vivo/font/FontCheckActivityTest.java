/*
 * Tests the font check screens for a system font path. Each test installs the font host, opens the
 * check menu with that path, clicks the entry with a given label and builds the screen that the
 * started intent names. Two tests run with FontHost.ShadowActivityManagerNative so the system
 * configuration can be read. One runs without it and still expects the character list.
 */
package com.vivo.font;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.FontHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontCheckActivityTest {

    private static final String FONT = "/system/fonts/Roboto-Regular.ttf";

    @Before
    public void setUp() throws Exception {
        FontHost.install(RuntimeEnvironment.getApplication());
    }

    /** Picks a list on the check menu and returns the intent of the screen it opens. */
    private Intent pick(String label) {
        // The font path travels as the fontPath extra, and the started check screen's title is
        // built from this file's name.
        FontCheckListActivity menu = Robolectric.buildActivity(FontCheckListActivity.class,
                new Intent().putExtra("fontPath", FONT)).setup().get();
        ListView list = menu.getListView();
        // Each adapter row is cast to a TextView; the one whose text equals label is clicked, and
        // if none matches, no activity starts and null is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item).getText().toString().equals(label)) {
                list.performItemClick(item, i, i);
            }
        }
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    @Config(shadows = FontHost.ShadowActivityManagerNative.class)
    public void showsEachCharacterInBothFonts() {
        Intent intent = pick("简体字库测试");
        // This label opens the check screen in mode 1.
        assertEquals(1, intent.getIntExtra("mode", -1));
        FontCheckActivity check = Robolectric.buildActivity(FontCheckActivity.class, intent).setup().get();

        // The title is the font file's name without .ttf, then a space, then the label.
        assertEquals("Roboto-Regular 简体字库测试", check.getTitle().toString());
        ListView list = (ListView) check.findViewById(R.id.listView);
        assertEquals(50, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.font_contain);
        // Each of the 50 rows holds eight TextViews in its font_contain group.
        assertEquals(8, row.getChildCount());
        assertEquals("啊", ((TextView) row.getChildAt(0)).getText().toString());
        // The fourth cell's text ends in a space, and the check compares it exactly.
        assertEquals("阿 ", ((TextView) row.getChildAt(3)).getText().toString());
        assertNotNull(((TextView) row.getChildAt(1)).getTypeface());
    }

    /** Without the host's stand-in, the system configuration cannot be read, as on some devices. */
    @Test
    public void showsTheCharactersWhenTheSystemConfigurationCannotBeRead() {
        FontCheckActivity check = Robolectric.buildActivity(FontCheckActivity.class, pick("简体字库测试")).setup().get();

        ListView list = (ListView) check.findViewById(R.id.listView);
        assertEquals(50, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.font_contain);
        // Without the shadow the cells are still built, with a text size of 40.
        assertEquals(40f, ((TextView) row.getChildAt(0)).getTextSize(), 0.01f);
    }

    @Test
    @Config(shadows = FontHost.ShadowActivityManagerNative.class)
    public void manualInputShowsTheTextInBothFonts() {
        Intent intent = pick("手动输入");
        assertEquals(FontInputActivity.class.getName(), intent.getComponent().getClassName());
        FontInputActivity input = Robolectric.buildActivity(FontInputActivity.class, intent).setup().get();

        ((EditText) input.findViewById(R.id.font_input)).setText("永字八法");
        // A click copies the typed text into both the normal and the checked text view.
        input.findViewById(R.id.input_check).performClick();
        assertEquals("永字八法", ((TextView) input.findViewById(R.id.normal_font)).getText().toString());
        assertEquals("永字八法", ((TextView) input.findViewById(R.id.check_font)).getText().toString());
    }
}
