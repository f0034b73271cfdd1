/*
 * Checks the screen-off clock screen when the device already holds an account of the type the code
 * asks for. After the host is installed and one clock fixture is made, the activity still shows
 * only the login button and hides the local list. A click on the button then starts a request to
 * add an account of that same type.
 */
package com.vivo.clock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.example.vivotest.R;
import com.example.vivotest.host.ClockHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenOffClockActivityTest {

    @Test
    public void theAccountCheckRefusesSoOnlyTheLoginShowsAndItAsksForTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClockHost.install(app);
        ClockFixtures.make("digital.itz", "1001", "数字时钟", "3.0.5", ClockFixtures.preview(0x3366CC));
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@vivo", "BBKOnLineService"));

        ScreenOffClockActivity activity = Robolectric.buildActivity(ScreenOffClockActivity.class).setup().get();

        View login = activity.findViewById(R.id.login_button);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_lock_list).getVisibility());

        login.performClick();
        // Robolectric's account manager shadow keeps the request from the latest addAccount call
        // in this private static field; reading its account type shows which type the click asked
        // for.
        Object pendingAdd = ReflectionHelpers.getStaticField(ShadowAccountManager.class, "pendingAddFuture");
        assertEquals("BBKOnLineService", ReflectionHelpers.getField(pendingAdd, "accountType"));
    }
}
