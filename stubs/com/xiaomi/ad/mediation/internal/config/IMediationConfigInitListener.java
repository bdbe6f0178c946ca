// Stand-in for the ad mediation SDK's init callback.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onFailed(int errorCode);
    void onSuccess();
}
