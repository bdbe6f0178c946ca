/*
 * Reads a system property through DeviceUtil, falling back to the default when the value is null
 * or empty.
 */
package com.xiaomi.onetrack.util;

import android.text.TextUtils;

public class SystemProps {
    public static String getProperty(String key, String def) {
        String value = DeviceUtil.getSystemProperty(key);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
