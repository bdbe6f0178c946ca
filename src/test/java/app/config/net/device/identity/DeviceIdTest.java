package app.config.net.device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The id and key are stored under hidden keys that collide (""): the key, written last, is what reads back.
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void idsComeFromTheCandidateOrTheDeviceSeeds() {
        DeviceIdManager manager = new DeviceIdManager();
        manager.updateDeviceId("vendor-id");
        assertEquals(UUID.nameUUIDFromBytes("vendor-id".getBytes()).toString(), manager.deviceId);
        assertEquals("", manager.getDeviceId());

        manager.cacheDeviceId("", true); // no candidate: counted as a retry
        manager.cacheDeviceId("", true); // the retry generates one from the device's seeds
        String generated = manager.deviceId;
        assertTrue(generated.matches("[0-9a-f]{8}-[0-9a-f]{4}-3[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(manager.deviceKey, manager.getDeviceId());
        assertEquals(android.util.Base64.encodeToString(manager.deviceKey.getBytes(), android.util.Base64.NO_WRAP),
                manager.getEncodedDeviceKey());
    }
}
