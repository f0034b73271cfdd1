/*
 * Robolectric test of the weather dynamic-icon screen and its round trip through the weather
 * setting screen. It checks that the eight kinds show titles and icons, opens the setting screen
 * for a result, changes the temperature text size and goes back. It then reads the serialized
 * settings from the result intent and feeds them back to the weather screen so that it redraws.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;
import com.example.vivotest.host.PackHost;
import com.vivo.theme.PackScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicWeatherActivityTest {

    /**
     * View ids in the same order as AbstractDynamicIcon.WEATHER_TITLES, so index i pairs each view
     * with its title.
     */
    private static final int[] KINDS = { R.id.sun, R.id.cloudy, R.id.overcast, R.id.fog, R.id.haze,
            R.id.rain, R.id.thunder, R.id.snow };

    @Test
    public void showsEightKindsAndTakesBackTheSettings() throws Exception {
        PackHost.install(RuntimeEnvironment.getApplication());
        Activity weather = PackScreens.open("天气动态图标点检").get();
        for (int i = 0; i < KINDS.length; i++) {
            assertEquals(AbstractDynamicIcon.WEATHER_TITLES[i],
                    ((TextView) weather.findViewById(KINDS[i]).findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) weather.findViewById(KINDS[i]).findViewById(R.id.icon)).getDrawable());
        }

        ImageView snow = (ImageView) weather.findViewById(R.id.snow).findViewById(R.id.icon);
        Drawable before = snow.getDrawable();

        weather.findViewById(R.id.weather_setting_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(weather).getNextStartedActivityForResult();
        // The setting screen is started for a result with request code 1000.
        assertEquals(1000, request.requestCode);
        Activity setting = PackScreens.start(request.intent).get();
        ((EditText) setting.findViewById(R.id.tempnumtextsize_value)).setText("40");
        setting.findViewById(R.id.btn_preview).performClick();
        // Going back is what returns the result; preview alone does not end the screen.
        setting.onBackPressed();

        // The result code is also 1000, and the intent carries the settings as a serializable
        // extra under info.
        assertEquals(1000, shadowOf(setting).getResultCode());
        Intent result = shadowOf(setting).getResultIntent();
        DynamicWeatherIcon.DynamicWeatherInfo info =
                (DynamicWeatherIcon.DynamicWeatherInfo) result.getSerializableExtra("info");
        assertEquals(40, info.tempNumTextSize);
        // The version 2 comes from the theme, since the test did not change it.
        assertEquals(2, info.themeResVersion);
        // Delivers the setting screen's intent back to the weather screen as its activity result.
        shadowOf(weather).receiveResult(request.intent, 1000, result);
        // Redrawn with the settings taken back (the host's canvas keeps no drawn text to compare).
        assertNotNull(snow.getDrawable());
        assertNotSame(before, snow.getDrawable());
    }
}
