/*
 * Routes ad requests for one mediation plugin to whichever per-format agents a subclass has set in
 * the public agent fields. Each public entry point reads the slot's platform string, maps it to a
 * branch index by matching its hash and then its exact text, and calls the matching agent. loadAD
 * can hold a request back: it retries every two seconds while the init agent reports not done, and
 * otherwise waits the configured delay before dispatching. A null agent makes its branch do
 * nothing. An unrecognised platform string is reported back through slot.onError.
 */
package app.ads.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.config.net.util.loader.Logger;
import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import ads.mediation.base.core.AdSourceRequest;
import ui.ad.video.widget.AdPresenter;
import app.lib.support.text.cipher.AltTextCipher;
import app.lib.support.text.cipher.TextCipher;

/**
 * Base for one ad network's plugin; subclasses supply getName and checkAD, set the agents they
 * support, and override the no-op lifecycle and platform hooks they need.
 */
public abstract class AdPlugin {
    /**
     * The default returns the simple name of AdPlugin itself, not of the subclass, so every plugin
     * that does not override this logs under the same tag.
     */
    public String getLogTag() {
        return AdPlugin.class.getSimpleName();
    }

    /**
     * These agent fields are all public and may stay null; every branch below checks its agent for
     * null first, so a plugin without a given format silently ignores requests for it.
     */
    public app.network.client.request.InterstitialAgent baseInterstitialAgent;
    public app.network.client.request.BannerAgent baseBannerAgent;
    public app.network.client.request.MsgAgent baseMsgAgent;
    public app.network.client.request.RewardVideoAgent baseRewardVideoAgent;
    public app.network.client.request.SplashAgent baseSplashAgent;
    public app.network.client.request.InitAgent baseInitAgent;
    /**
     * Computed once while the base part of the object is built, before any subclass constructor
     * body runs, so an overriding getLogTag should not read subclass fields.
     */
    public String TAG = getLogTag();
    /**
     * Delay in seconds applied by loadAD once initialisation is finished; zero dispatches at once,
     * and any non-zero value goes through the delayed path.
     */
    private int delayLoadAdTime = 0;

    public abstract String getName();

    /**
     * Returns null unless a subclass supplies native ads.
     */
    public AdPresenter getNativeAd(AdSlot slot) {
        return null;
    }

    /**
     * Returns true by default, so a plugin with no setup still counts as initialised.
     */
    public boolean init(Activity activity) {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Application-level hooks, empty by default, for plugins that must set up before any Activity
     * exists.
     */
    public void applicationOnCreate(Application application) {

    }

    public void applicationAttachBaseContext(Application application, Context context) {

    }

    /**
     * Nothing in this class calls checkAD; each subclass decides what checking a slot means.
     */
    public abstract void checkAD(AdSlot slot);

    /**
     * Entry point for loading an ad; it logs, then either dispatches at once or schedules the work
     * on MainHandler.
     */
    public void loadAD(final AdSlot slot) {
        Logger.debugMessage(TAG, TextCipher.decode(new byte[]{}, 97) + slot.getPlatform());
        String platform = slot.getPlatform();
        // && binds tighter than ||, so this reads as (init agent present and not done) or (a delay
        // is set).
        if (baseInitAgent != null && !baseInitAgent.done || delayLoadAdTime != 0) {
            Logger.debugMessage(TAG, slot.getRequestId() + AltTextCipher.decode(new byte[]{}, 223) + slot.getPlatform());
            long delayMillis;
            Runnable runnable;
            // Waiting for init takes priority over the configured delay. With init unfinished and
            // a delay of 3, the request retries after 2000 ms; once init reports done, the retry
            // takes the delay branch and dispatches 3000 ms later.
            if (baseInitAgent != null && !baseInitAgent.done) {
                delayMillis = 2000;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters loadAD rather than dispatch, so the init state is checked
                        // again on each retry; the retries stop only when done becomes true or the
                        // init agent is cleared.
                        loadAD(slot);
                    }
                };
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Calls dispatch directly instead of loadAD; going through loadAD would
                        // meet the non-zero delay again and reschedule without end.
                        dispatch(slot.getPlatform(), slot);
                    }
                };
                // Converts the configured seconds to the milliseconds postDelayed expects, e.g. 3
                // becomes 3000.
                delayMillis = delayLoadAdTime * 1000;
            }
            app.ads.common.base.util.MainHandler.postDelayed(runnable, delayMillis);

        } else {
            dispatch(platform, slot);
        }
    }

    /**
     * Switching on hashCode only narrows the candidates; each case still compares the full string
     * with equals, so another string with the same hash gets -1 and falls to the error branch.
     */
    private void dispatch(String platform, AdSlot slot) {
        // map the platform to a branch index; a match on hash 108417 keeps the preset index 4
        int index = 4;
        switch (platform.hashCode()) {
            case -1643404568:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 175))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 209))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 161))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 22))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 108417:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 74))) {
                    index = -1;
                }
                break;
            case 3091780:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 94))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            case 3226745:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 255))) {
                    index = -1;
                    break;
                }
                index = 6;
                break;
            case 112202875:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 18))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 115328330:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 217))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 433879839:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 206))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 797318756:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 72))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            default:
                index = -1;
                break;
        }
        // Several platform values share baseMsgAgent but call different methods on it (preload,
        // loadAd, refresh, handleTimeout, reload), so the platform string chooses the action as
        // well as the agent.
        switch (index) {
            case 0:
                if (baseMsgAgent != null) {
                    baseMsgAgent.preload(slot);
                }
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.loadAd(slot);
                }
                break;
            case 2:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.loadAd(slot);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.loadAd(slot);
                }
                break;
            case 4:
                if (baseMsgAgent != null) {
                    baseMsgAgent.loadAd(slot);
                }
                break;
            case 5:
                if (baseMsgAgent != null) {
                    baseMsgAgent.refresh(slot);
                }
                break;
            case 6:
            // Two different platform strings lead to the same timeout handling.
            case 10:
                if (baseMsgAgent != null) {
                    baseMsgAgent.handleTimeout(slot);
                }
                break;
            case 7:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.loadAd(slot);
                }
                break;
            case 8:
                if (baseMsgAgent != null) {
                    baseMsgAgent.reload(slot);
                }
                break;
            case 9:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.refresh(slot);
                }
                break;
            default:
                // The first argument passed to onError is an empty string; only the message text
                // differs between the error calls in this class.
                slot.onError("", TextCipher.decode(new byte[]{}, 196));
                break;
        }
    }

    /**
     * Finds the agent that owns the slot's platform and passes it the slot's payload through
     * report. A null agent returns without reporting, and an unknown platform goes to onError.
     */
    public void clearTimeOutAd(AdSlot slot) {
        Logger.debugMessage(TAG, AltTextCipher.decode(new byte[]{}, 184) + slot.getPlatform());
        String platform = slot.getPlatform();
        // map the platform to a branch index; a match on hash 797318756 keeps the preset index 11
        int index = 11;
        // The strings matched here are read separately from those in dispatch, even where the hash
        // values are the same, so both tables must be changed together when a platform is added.
        switch (platform.hashCode()) {
            case -2143881299:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 176))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1733298371:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 201))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -1396342996:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 9))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -985760068:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 241))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case -895866265:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 142))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 108417:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 162))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            case 3091780:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 184))) {
                    index = -1;
                    break;
                }
                index = 6;
                break;
            case 3226745:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 238))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 112202875:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 172))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 115328330:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 228))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 433879839:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 105))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            case 797318756:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 36))) {
                    index = -1;
                }
                break;
            case 2027751386:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 167))) {
                    index = -1;
                    break;
                }
                index = 12;
                break;
            default:
                index = -1;
                break;
        }
        // Every agent field can be assigned to BaseAgent, so one report call at the end serves all
        // branches once the agent is chosen.
        app.ads.core.agent.BaseAgent agent;
        // Most indices end at baseMsgAgent; only banner, interstitial, splash and reward video
        // platforms choose a different agent.
        switch (index) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
                agent = baseMsgAgent;
                if (agent == null) return;
                break;
            case 2:
                agent = baseBannerAgent;
                if (agent == null) return;
                break;
            case 3:
            case 10:
                agent = baseInterstitialAgent;
                if (agent == null) return;
                break;
            case 4:
                agent = baseSplashAgent;
                if (agent == null) return;
                break;
            case 8:
                agent = baseRewardVideoAgent;
                if (agent == null) return;
                break;
            case 9:
                agent = baseMsgAgent;
                if (agent == null) return;
                break;
            // Returns right after reporting the error, so report is never called with an
            // unassigned agent.
            default:
                slot.onError("", TextCipher.decode(new byte[]{}, 67));
                return;
        }
        agent.report(slot.getPayload());
    }

    /**
     * Empty by default; subclasses override it to load and show in one step.
     */
    public void loadAndShowAD(AdSlot slot) {
    }

    /**
     * Forwards the source request only while initialisation is still pending; once done is true,
     * or with no init agent, the request is dropped without a callback.
     */
    public void loadAdSource(AdSourceRequest adSourceRequest) {
        if (baseInitAgent != null && !baseInitAgent.done) {
            // The callback overrides nothing, so its default methods decide what happens when
            // loading finishes.
            baseInitAgent.loadSource(adSourceRequest, new app.network.client.request.InitAgent.Callback() {
            });
        }
    }

    /**
     * Shows a loaded ad for the slot's platform. Only the banner and splash agents receive the
     * AdListener; the interstitial and reward video calls take the slot alone.
     */
    public void openAD(AdSlot slot, AdListener scene) {
        Logger.debugMessage(TAG, TextCipher.decode(new byte[]{}, 177) + slot.getPlatform());
        String platform = slot.getPlatform();
        int index;
        switch (platform.hashCode()) {
            case -1643404568:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 61))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 10))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 232))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 203))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 112202875:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 212))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 433879839:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 151))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            default:
                index = -1;
                break;
        }
        // The index meanings differ from those in dispatch and clearTimeOutAd; each method numbers
        // only the platforms it handles.
        switch (index) {
            case 0:
                // nothing is opened for this type
                break;
            case 1:
                if (baseBannerAgent != null) {
                    this.baseBannerAgent.show(slot, scene);
                }
                break;
            case 2:
                if (baseInterstitialAgent != null) {
                    this.baseInterstitialAgent.show(slot);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    this.baseSplashAgent.show(slot, scene);
                }
                break;
            case 4:
                if (baseRewardVideoAgent != null) {
                    this.baseRewardVideoAgent.show(slot);
                }
                break;
            // A second platform string shows through the interstitial agent with display instead
            // of show.
            case 5:
                if (baseInterstitialAgent != null) {
                    this.baseInterstitialAgent.display(slot);
                }
                break;
            default:
                slot.onError("", AltTextCipher.decode(new byte[]{}, 84));
                break;
        }
    }

    /**
     * Closes the ad for the slot's platform; it handles only five platforms, and any other goes to
     * onError.
     */
    public void closeAD(AdSlot slot) {
        Logger.debugMessage(TAG, AltTextCipher.decode(new byte[]{}, 29) + slot.getPlatform());
        String platform = slot.getPlatform();
        int index;
        switch (platform.hashCode()) {
            case -1396342996:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 66))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -985760068:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 19))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -895866265:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 98))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case 112202875:
                if (!platform.equals(TextCipher.decode(new byte[]{}, 227))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 433879839:
                if (!platform.equals(AltTextCipher.decode(new byte[]{}, 57))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                if (baseBannerAgent != null) {
                    baseBannerAgent.close(slot);
                }
                break;
            case 1:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.close(slot);
                }
                break;
            case 2:
                if (baseSplashAgent != null) {
                    // The splash agent's close takes no slot, so it cannot tell which splash slot
                    // to close.
                    baseSplashAgent.close();
                }
                break;
            case 3:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.close(slot);
                }
                break;
            // This platform is not closed; the interstitial agent's timeout handling runs instead.
            case 4:
                if (baseInterstitialAgent != null) {
                    baseInterstitialAgent.handleTimeout(slot);
                }
                break;
            default:
                slot.onError("", TextCipher.decode(new byte[]{}, 148));
                break;
        }
    }

    /**
     * The four strings are passed through to showSplash unchanged.
     */
    public void openSplash(String cp, String appId, String version, String callback) {
        if (baseSplashAgent != null) {
            // Gives the splash agent the current init agent before showing, so it sees the init
            // state as it is at this call; later changes to baseInitAgent do not reach it until
            // openSplash is called again.
            baseSplashAgent.initAgent = baseInitAgent;
            baseSplashAgent.showSplash(cp, appId, version, callback);
        } else {
            // Without a splash agent the request is only logged; no callback or error reaches the
            // caller.
            Logger.debug(TAG, TextCipher.decode(new byte[]{}, 176));
        }
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Read only on the next loadAD call; requests already scheduled keep the delay they were
     * given.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }
}
