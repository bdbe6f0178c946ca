// Stand-in for the ad mediation SDK's rewarded-video loader.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo extends MMAdBase {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String tagId) { super(tagId); }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        final MMAdError error = check();
        post(() -> {
            if (error != null) listener.onRewardVideoAdLoadError(error);
            else listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
        });
    }
}
