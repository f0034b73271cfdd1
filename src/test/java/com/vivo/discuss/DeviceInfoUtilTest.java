package com.vivo.discuss;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilTest {

    /** The store's URLs are built without the device id when the phone state may not be read. */
    @Test
    public void refusedDeviceIdLeavesItEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        DeviceInfoUtil.imei = "";

        assertEquals("", DeviceInfoUtil.getImei(app));
    }
}
