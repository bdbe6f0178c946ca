package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

import com.xiaomi.onetrack.util.DeviceUtil;

/** The advertising id from Play services, through DeviceUtil's GAIDClient. */
public class GoogleOaidHelper {
    public String getOaid(Context context) {
        return DeviceUtil.GAIDClient.getAdvertisingId(context);
    }
}
