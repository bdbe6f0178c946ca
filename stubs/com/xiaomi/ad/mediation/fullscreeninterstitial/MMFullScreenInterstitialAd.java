// Stand-in for a loaded full-screen interstitial: when shown it reports shown, clicked, complete and closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdError;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdVideoComplete(MMFullScreenInterstitialAd ad);
        void onAdClosed(MMFullScreenInterstitialAd ad);
        void onAdClicked(MMFullScreenInterstitialAd ad);
        void onAdShown(MMFullScreenInterstitialAd ad);
        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    private FullScreenInterstitialAdInteractionListener listener;
    public boolean destroyed;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        final FullScreenInterstitialAdInteractionListener l = listener;
        if (l == null) return;
        if (activity == null || destroyed) {
            l.onAdRenderFail(this, MMAdError.NO_ACTIVITY, "cannot show");
            return;
        }
        l.onAdShown(this);
        MMAdBase.post(() -> {
            l.onAdClicked(this);
            l.onAdVideoComplete(this);
            l.onAdClosed(this);
        });
    }

    public void onDestroy() { destroyed = true; }
}
