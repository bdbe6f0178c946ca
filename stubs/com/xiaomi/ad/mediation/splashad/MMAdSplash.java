// Stand-in for the ad mediation SDK's splash loader.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash extends MMAdBase {
    public interface SplashAdListener {
        void onSplashAdLoaded();
        void onSplashAdLoadError(MMAdError error);
    }

    public MMAdSplash(Context context, String tagId) { super(tagId); }

    public void load(MMAdConfig config, final SplashAdListener listener) {
        final MMAdError error = check();
        post(() -> {
            if (error != null) listener.onSplashAdLoadError(error);
            else listener.onSplashAdLoaded();
        });
    }
}
