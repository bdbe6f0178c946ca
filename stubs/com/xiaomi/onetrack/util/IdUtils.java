// Stand-in for the vendor ROM's device-id service: this device has none, so there is no id.
package com.xiaomi.onetrack.util;

import android.content.Context;

public class IdUtils {
    public static String getOaid(Context context) {
        return "";
    }
}
