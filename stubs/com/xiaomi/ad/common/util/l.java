// Stand-in for the ad SDK's system-property reader: hands on to the pipeline's DeviceUtil.getSystemProperty.
package com.xiaomi.ad.common.util;

import com.xiaomi.onetrack.util.DeviceUtil;

public class l {
    public static String a(String key) {
        return DeviceUtil.getSystemProperty(key);
    }
}
