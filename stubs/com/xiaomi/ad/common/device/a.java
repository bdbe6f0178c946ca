// Stand-in for the ad SDK's device-id source base class.
package com.xiaomi.ad.common.device;

import android.content.Context;

public abstract class a {
    public abstract String a(Context context);
}
