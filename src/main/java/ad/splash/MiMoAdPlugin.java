/*
 * Sets up each ad format's agent each time init runs, and each agent forwards the mediation
 * layer's calls to one of the five handler fields created with the plug-in. The init agent and
 * init itself both go through startSdk, which starts the SDK only while appId is set and the init
 * agent is not marked done. The SDK's completion callback then sets done from the initializer's
 * own state. The splash agent remembers the slot it last showed so that close can release that
 * slot later.
 */
package ad.splash;

import android.app.Activity;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import ads.mediation.base.core.AdListener;
import ads.mediation.base.core.AdSourceRequest;
import app.ads.core.plugin.AdPlugin;
import app.network.client.request.BannerAgent;
import app.network.client.request.InitAgent;
import app.network.client.request.InterstitialAgent;
import app.network.client.request.MsgAgent;
import app.network.client.request.RewardVideoAgent;
import app.network.client.request.SplashAgent;
import ads.sdk.mediation.base.AdAgent;

// The program's plug-in for the ad mediation SDK: its agents hand each ad format to its handler.
// AdController loads it by class name; appId is the SDK's app id, set by the start.
public class MiMoAdPlugin extends AdPlugin {
    public static final String NAME = "MiMo";
    /**
     * This field is static, so every plug-in instance shares it; while it is null, startSdk does
     * nothing.
     */
    public static String appId;

    public final BannerAdManager banners = new BannerAdManager();
    public final FeedAdManager feeds = new FeedAdManager();
    public final RewardVideoLoader rewardVideos = new RewardVideoLoader();
    public final app.ad.splash.InterstitialAdLoader interstitials = new app.ad.splash.InterstitialAdLoader();
    public final SplashAdHandler splashes = new SplashAdHandler();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean init(Activity activity) {
        // The agents are assigned here rather than at construction, so each call to init replaces
        // the previous set.
        baseInitAgent = new InitAgent() {
            @Override
            public void loadSource(AdSourceRequest request, Callback callback) {
                // The request and callback are ignored, and the callback is not invoked here; this
                // agent only starts the SDK.
                startSdk();
            }
        };
        baseBannerAgent = new BannerAgent() {
            public void loadAd(AdSlot request) {
                // Loading a banner only initialises the banner manager; the slot itself is handed
                // over at show time.
                banners.init();
            }

            public void show(AdSlot request, AdListener scene) {
                banners.loadBanner(request, scene);
            }

            public void close(AdSlot request) {
                banners.removeSlot(request);
                banners.destroy(request);
            }
        };
        baseMsgAgent = new MsgAgent() {
            public void preload(AdSlot request) {
                // Preloading configures the feed manager first, then runs the same command that
                // loadAd runs.
                feeds.configure();
                feeds.handleCommand(request);
            }

            public void loadAd(AdSlot request) {
                feeds.handleCommand(request);
            }

            // Refresh and reload both reload the slot through the feed manager.
            public void refresh(AdSlot request) {
                feeds.reloadAd(request);
            }

            public void handleTimeout(AdSlot request) {
                feeds.destroyAd(request);
            }

            public void reload(AdSlot request) {
                feeds.reloadAd(request);
            }
        };
        baseInterstitialAgent = new InterstitialAgent() {
            public void loadAd(AdSlot request) {
                interstitials.loadAd(request);
            }

            public void refresh(AdSlot request) {
                interstitials.loadAd(request);
            }

            public void show(AdSlot request) {
                // Show and display do the same thing: each passes a new scene listener built by
                // AdController for this slot.
                interstitials.showAd(request, scene(request));
            }

            public void display(AdSlot request) {
                interstitials.showAd(request, scene(request));
            }

            public void close(AdSlot request) {
                interstitials.release(request);
            }

            public void handleTimeout(AdSlot request) {
                interstitials.destroyAd(request);
            }
        };
        baseRewardVideoAgent = new RewardVideoAgent() {
            public void loadAd(AdSlot request) {
                rewardVideos.loadAd(request);
            }

            public void show(AdSlot request) {
                rewardVideos.showAd(request, scene(request));
            }

            public void close(AdSlot request) {
                rewardVideos.destroyAd(request);
            }
        };
        baseSplashAgent = new SplashAgent() {
            // This is the slot last passed to show; close releases only this slot and then clears
            // it, so a second close does nothing.
            AdSlot shown;

            public void loadAd(AdSlot request) {
                // When the listener hub already holds a callback for this slot, the splash is
                // loaded with that callback; otherwise a plain request is started.
                AdAgent.AdCallback adCallback = AdAgent.getManager().findCallback(request);
                if (adCallback != null) {
                    splashes.loadAd(request, adCallback);
                } else {
                    splashes.requestAd(request);
                }
            }

            public void show(AdSlot request, AdListener scene) {
                shown = request;
                splashes.showAd(request);
            }

            public void close() {
                if (shown != null) {
                    splashes.releaseAd(shown);
                    shown = null;
                }
            }

            // No request comes with it: starts the SDK through the init agent it is handed, under the given app id
            // where the start set none.
            public void showSplash(String cp, String appId, String version, String callbackName) {
                if (MiMoAdPlugin.appId == null) {
                    MiMoAdPlugin.appId = appId;
                }
                // When no init agent is set, the call only stores the app id; the request and
                // callback passed are null.
                if (initAgent != null) {
                    initAgent.loadSource(null, null);
                }
            }
        };
        // The SDK starts at once if appId is already set; otherwise it starts later through the
        // init agent or the splash path.
        startSdk();
        return true;
    }

    private static AdListener scene(AdSlot request) {
        // Each call creates a new listener from AdController; none is cached.
        return AdController.getInstance().createListener(request);
    }

    private void startSdk() {
        // done is set only inside the completion callback, to whatever the initializer reports, so
        // a start that does not initialise leaves done false and a later call tries again.
        if (appId != null && !baseInitAgent.done) {
            MiMoInitializer.getInstance().init(appId, () -> baseInitAgent.done = MiMoInitializer.getInstance().isInitialized());
        }
    }

    @Override
    public void checkAD(AdSlot request) {
        // Checking a slot just loads it through the base plug-in's loadAD.
        loadAD(request);
    }
}
