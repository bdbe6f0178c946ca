// Stand-in for a loaded rewarded video: when shown it reports shown, clicked, complete, reward and closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);
        void onAdClicked(MMRewardVideoAd ad);
        void onAdClosed(MMRewardVideoAd ad);
        void onAdVideoComplete(MMRewardVideoAd ad);
        void onAdVideoSkipped(MMRewardVideoAd ad);
        void onAdError(MMRewardVideoAd ad, MMAdError error);
        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private final MMAdConfig config;
    private RewardVideoAdInteractionListener listener;
    public boolean destroyed;

    MMRewardVideoAd(MMAdConfig config) { this.config = config; }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener l = listener;
        if (l == null) return;
        if (activity == null || destroyed) {
            l.onAdError(this, new MMAdError(MMAdError.NO_ACTIVITY, "cannot show"));
            return;
        }
        l.onAdShown(this);
        MMAdBase.post(() -> {
            l.onAdClicked(this);
            l.onAdVideoComplete(this);
            l.onAdReward(this, new MMAdReward(config.rewardName, config.rewardCount));
            l.onAdClosed(this);
        });
    }

    public void destroy() { destroyed = true; }
}
