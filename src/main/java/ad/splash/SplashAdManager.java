/*
 * start marks the slot as loading, records it in pending under its key, and creates an MMAdSplash
 * for its placement id on the application context. When the ad loads, the ad object goes into ads
 * and the slot is told it loaded; on an error, the slot fails with the SDK's error code. onDetach
 * drops both entries and reports the close only if the slot was still pending, so detaching twice
 * reports the close once.
 */
package ad.splash;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.HashMap;

import ads.mediation.base.AdSlot;
import ads.sdk.mediation.base.AdAgent;
import app.bootstrap.ActivityHolder;

// Loads the splash ads through the ad SDK and keeps each request until it is detached;
// a request's callback goes to the listener hub under its key.
public class SplashAdManager {
    private static final SplashAdManager instance = new SplashAdManager();
    /**
     * Entries are keyed by the slot's key extra, so two slots with the same key replace each
     * other.
     */
    public final HashMap<String, AdSlot> pending = new HashMap<>();
    public final HashMap<String, MMAdSplash> ads = new HashMap<>();

    public static SplashAdManager getInstance() {
        return instance;
    }

    public void start(final AdSlot request) {
        request.prepare();
        pending.put(request.getAdKey(), request);
        final MMAdSplash splashAd = new MMAdSplash(ActivityHolder.getInstance().getApplication(), request.getPlacementId());
        splashAd.onCreate();
        splashAd.load(new MMAdConfig(), new MMAdSplash.SplashAdListener() {
            @Override
            public void onSplashAdLoaded() {
                // The ad is kept only after it loads; after a failed load, pending keeps the slot
                // until it is detached.
                ads.put(request.getAdKey(), splashAd);
                request.markLoaded();
                request.notifyLoaded();
            }

            @Override
            public void onSplashAdLoadError(MMAdError error) {
                request.onLoadError(error.errorCode);
            }
        });
    }

    public void startWithView(AdSlot request, AdAgent.AdCallback callback) {
        // The callback is placed in the hub before loading starts, so it is already there when the
        // load reports back.
        AdAgent.getManager().callbacksByKey.put(request.getAdKey(), callback);
        start(request);
    }

    public void onDetach(AdSlot request) {
        ads.remove(request.getAdKey());
        if (pending.remove(request.getAdKey()) != null) {
            request.notifyClosed();
        }
    }
}
