// Stand-in for the ad mediation SDK's banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdBase {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);
        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    public MMAdBanner(Context context, String tagId) { super(tagId); }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final MMAdError checked = check();
        final MMAdError error = checked != null ? checked
                : config.bannerContainer == null ? new MMAdError(MMAdError.NO_ACTIVITY, "no banner container") : null;
        post(() -> {
            if (error != null) listener.onBannerAdLoadError(error);
            else listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
        });
    }
}
