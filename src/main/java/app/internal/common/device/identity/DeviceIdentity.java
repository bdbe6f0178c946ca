package app.internal.common.device.identity;

import app.internal.util.core.DeviceInfo;

// The report bean, which carries the app's channel key.
public class DeviceIdentity {
    public static DeviceInfo getIdentity() {
        return DeviceInfo.getInstance();
    }
}
