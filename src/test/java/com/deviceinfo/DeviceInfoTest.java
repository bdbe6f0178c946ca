/*
 * With no telephony id available, checks that the device id comes from a stored token. The token
 * is created once and then reused, and the stored device id is the name-based UUID of its bytes.
 */
package com.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.net.device.identity.DeviceIdManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceIdComesFromTheStoredToken() {
        Robolectric.buildActivity(Activity.class).setup();
        // No telephony id without the permission, so the device-id manager falls to the token.
        assertEquals("", DeviceInfo.getChannelId());
        DeviceIdManager.getInstance().generateDeviceId();

        String token = DeviceInfo.getOrCreateToken();
        assertEquals(token, DeviceInfo.getOrCreateToken());
        // nameUUIDFromBytes yields an MD5-based version 3 UUID, so the same token always maps to
        // the same id.
        String expected = UUID.nameUUIDFromBytes(token.getBytes()).toString();
        assertEquals(expected, DeviceInfo.getStoredDeviceId());
        assertEquals(token, DeviceInfo.getStoredDeviceKey());
    }
}
