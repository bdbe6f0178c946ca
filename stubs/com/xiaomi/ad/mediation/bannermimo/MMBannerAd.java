// Stand-in for a loaded banner: shows a plain view in the container, reports shown, then clicked and dismissed.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdClicked();
        void onAdDismissed();
        void onAdRenderFail(int code, String message);
        void onAdShow();
    }

    private final MMAdConfig config;

    MMBannerAd(MMAdConfig config) { this.config = config; }

    public void show(final AdBannerActionListener listener) {
        ViewGroup container = config.bannerContainer;
        View view = new View(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(config.viewWidth, config.viewHeight));
        listener.onAdShow();
        MMAdBase.post(() -> {
            listener.onAdClicked();
            container.removeView(view);
            listener.onAdDismissed();
        });
    }
}
