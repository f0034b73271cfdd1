/*
 * Runs the upgrade-check screen against the installed host and reads what its background task logs
 * under one tag: a line for each server answer naming model, old version code and offered version,
 * then a closing line with the number of checks. The second test first picks the first server on
 * the server-switch screen, so the same check runs against that server instead.
 */
package com.example.vivotheme.upgrade;

import android.widget.ListView;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.change.server.ChangeServerActivity;
import com.example.vivotest.Wait;
import com.example.vivotest.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test and ahead of any activity, since setting up the upgrade screen is
        // enough to start the check.
        Host.install(RuntimeEnvironment.getApplication());
    }

    /** Starts the screen and returns the task's log once it has asked every server. */
    private static List<String> runCheck() {
        Robolectric.setupActivity(UpgradeCheckActivity.class);
        // Polls until the finish line shows up; log() rebuilds the list on every poll, so lines
        // written after setup are seen.
        Wait.until(() -> log().toString().contains("Check finish"));
        return log();
    }

    private static List<String> log() {
        List<String> lines = new ArrayList<String>();
        // Keeps only messages logged under the task's tag, in the order ShadowLog recorded them,
        // which the last-line and neighbour checks rely on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpgradeCheck-Task")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void logsWhatEachServerOffersForEachModelAndOldVersion() throws Exception {
        List<String> lines = runCheck();
        assertTrue(lines.contains("appstore, model=TD1501, oldVerCode=2505, newVerName=2.5.0.9, newVerCode=2509,newLevel=1"));
        assertTrue(lines.contains("appself, model=TD1604, oldVerCode=2515, newVerName=2.5.2.0, newVerCode=2520"));
        assertTrue(lines.contains("commcheck, model=TD1603, oldVerCode=2510, newVerName=2.5.2.0, newVerCode=2520,flag=1080"));
        // The finish line has to be the final line under the tag and reports 24 checks for the
        // stubbed servers.
        assertEquals("Check finish check size=24", lines.get(lines.size() - 1));
    }

    @Test
    public void onTheTestServerAnOfferAcross2510IsLoggedBetweenErrorBanners() throws Exception {
        // Sets the dev property to no before the server switcher opens, then clicks its first row
        // to choose the server the check will use.
        ReflectionUtils.setSystemProperties("vivo.theme.dev", "no");
        ChangeServerActivity changeServer = Robolectric.setupActivity(ChangeServerActivity.class);
        ListView list = changeServer.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        List<String> lines = runCheck();
        int offer = lines.indexOf("appstore, model=TD1502, oldVerCode=2500, newVerName=2.5.3.0, newVerCode=2530,newLevel=2");
        // If the offer line were missing, indexOf would give -1 and get(-2) would throw, so the
        // test fails there too.
        assertTrue(lines.get(offer - 1).endsWith("error-----------------------------------------start"));
        assertTrue(lines.get(offer + 1).endsWith("error-----------------------------------------end"));
    }
}
