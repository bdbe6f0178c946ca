package app.internal.util.core.holder;

import app.internal.util.core.DeviceInfo;

// The report bean's single instance.
public class DeviceInfoHolder {
    public static DeviceInfo getDeviceInfo() {
        return DeviceInfo.getInstance();
    }
}
