/*
 * Checks that each of the three buttons on the font hub starts its own screen, and that the
 * default-check button also passes the path of the system font to check.
 */
package com.vivo.font;

import android.content.Intent;

import com.example.vivotest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontDecryptActivityTest {

    @Test
    public void hubOpensTheFontScreens() {
        FontDecryptActivity hub = Robolectric.buildActivity(FontDecryptActivity.class).setup().get();

        hub.findViewById(R.id.systemfont_btn).performClick();
        assertEquals(SystemFontActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.fontsize_btn).performClick();
        assertEquals(FontSize.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.checkdefault_btn).performClick();
        // getNextStartedActivity hands out started intents in order, so each click is read before
        // the next one is made.
        Intent check = shadowOf(hub).getNextStartedActivity();
        assertEquals(FontCheckListActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("/system/fonts/DroidSansFallbackBBK.ttf", check.getStringExtra("fontPath"));
    }
}
