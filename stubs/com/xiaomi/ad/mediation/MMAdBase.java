// Stand-in helper of the ad mediation SDK: checks a load and answers on the main thread.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public abstract class MMAdBase {
    protected final String tagId;

    protected MMAdBase(String tagId) { this.tagId = tagId; }

    public void onCreate() {}

    // The reason a load can't be served, or null.
    protected MMAdError check() {
        if (!MiMoNewSdk.isInitialized()) return new MMAdError(MMAdError.NOT_INITIALIZED, "sdk not initialized");
        if (TextUtils.isEmpty(tagId)) return new MMAdError(MMAdError.NO_TAG_ID, "empty tag id");
        return null;
    }

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
