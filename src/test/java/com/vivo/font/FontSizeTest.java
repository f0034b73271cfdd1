/*
 * Tests the font size screen, which shows the system font scale as seek bar progress in hundredths
 * and sets a new scale from typed text or from the slider. setUp sets the scale to 1.5 before the
 * activity is built, and the tests read the result back from the system configuration. With
 * FontHost.ShadowActivityManagerNative the scale can be read and set; without it the screen starts
 * at 1.
 */
package com.vivo.font;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    private FontSize activity;
    private SeekBar seekBar;

    @Before
    public void setUp() {
        // Set before the activity is built, so the starting progress can reflect 1.5 as 150.
        RuntimeEnvironment.setFontScale(1.5f);
        activity = Robolectric.buildActivity(FontSize.class).setup().get();
        seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
    }

    private float systemScale() {
        return Resources.getSystem().getConfiguration().fontScale;
    }

    /**
     * Writes the text into the field and presses the set button, the same path a user takes.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edit_text)).setText(text);
        activity.findViewById(R.id.setfontsize_btn).performClick();
    }

    @Test
    @Config(shadows = FontHost.ShadowActivityManagerNative.class)
    public void typedScaleIsSetAndBroadcast() {
        assertEquals(150, seekBar.getProgress());

        type("2.2");
        // A typed 2.2 moves the bar to 220, sets the scale and sends the font size change
        // broadcast.
        assertEquals(220, seekBar.getProgress());
        assertEquals(2.2f, systemScale(), 0.001f);
        assertEquals("当前字体大小倍数值：2.2", ((TextView) activity.findViewById(R.id.line2)).getText().toString());
        assertEquals("com.android.settings.font_size_changed",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        activity.findViewById(R.id.setdefault_btn).performClick();
        // The default button puts the scale back to 1.
        assertEquals(1f, systemScale(), 0.001f);
    }

    /** Without the host's stand-in, the system configuration cannot be read, as on some devices. */
    @Test
    public void startsAtOneAndTakesATypedScaleWhenTheSystemConfigurationCannotBeRead() {
        // The 1.5 from setUp cannot be read here, so progress starts at 100.
        assertEquals(100, seekBar.getProgress());
        type("2.2");
        assertEquals("当前字体大小倍数值：2.2", ((TextView) activity.findViewById(R.id.line2)).getText().toString());
    }

    @Test
    @Config(shadows = FontHost.ShadowActivityManagerNative.class)
    public void valuesOutOfRangeGiveOne() {
        // 2.6 is above 2.5, so a toast names the range and the scale becomes 1 rather than 2.6.
        type("2.6");
        assertEquals("输入值范围为0.5-2.5", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, systemScale(), 0.001f);

        // 2.5 itself is within range; text that is not a number also gives 1.
        type("2.5");
        assertEquals(2.5f, systemScale(), 0.001f);
        type("abc");
        assertEquals(1f, systemScale(), 0.001f);
    }

    @Test
    @Config(shadows = FontHost.ShadowActivityManagerNative.class)
    public void sliderStopsAtHalf() {
        seekBar.setProgress(30);
        // setProgress fires no touch callbacks, so the stop is called directly; 30 is below the
        // floor of 50 and is raised to 50, which gives a scale of 0.5.
        activity.onStopTrackingTouch(seekBar);

        assertEquals(50, seekBar.getProgress());
        assertEquals(0.5f, systemScale(), 0.001f);
    }
}
