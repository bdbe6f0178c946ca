// Stand-in for the ad mediation SDK's entry: init succeeds for a non-empty app id and answers on the main thread.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean initialized;

    public static boolean isInitialized() { return initialized; }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
            final IMediationConfigInitListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(appId);
        initialized = initialized || ok;
        MMAdBase.post(() -> {
            if (ok) listener.onSuccess();
            else listener.onFailed(MMAdError.NOT_INITIALIZED);
        });
    }
}
