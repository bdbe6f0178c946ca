/*
 * Loads, shows and destroys full-screen interstitial ads from the mediation library for an ad
 * slot, keeping each loaded ad in a sparse array keyed by the slot's ad id. loadAd builds a config
 * sized to the configured orientation and, on success, caches the ad and tells the slot it loaded.
 * showAd looks the ad up, attaches a listener that reports shown, clicked, closed and
 * render-failure events to the slot, then schedules the show. Closing, render failure, destroyAd
 * and release each drop the cached ad and destroy it, and one adShown flag serves every slot.
 */
package app.ad.splash;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import ads.sdk.mediation.base.AdAgent;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.config.loader.AgreementConfig;
import app.bootstrap.ActivityHolder;
import app.text.codec.decode.impl.StringDecoder;
import app.text.codec.decode.impl.StringDecoder2;

public class InterstitialAdLoader {

    /**
     * Cleared at the start of each showAd and set by the shown callback; the close callback
     * reports completion only when it is true, so an ad closed without ever being shown is not
     * counted as completed.
     */
    public boolean adShown;


    /**
     * 销毁给定广告位的广告资源
     *
     * @param slot 应销毁的广告位
     */
    public void destroyAd(AdSlot slot) {
        if (slot == null) {
            return;
        }
        // The slot is told first, then the cached ad, if any, is removed and destroyed; the
        // agent's manager drops the slot's ad key even when no ad was cached.
        slot.onDestroyed();

        MMFullScreenInterstitialAd ad = ads.get(slot.getAdId());

        if (ad != null) {
            ads.remove(slot.getAdId());
            ad.onDestroy();
        }
        AdAgent.getManager().removeAd(slot.getAdKey());
    }
    /**
     * 加载特定广告位的广告
     *
     * @param slot 要加载的广告位
     */
    public void loadAd(AdSlot slot) {

        String code = StringDecoder.decode(new byte[]{}, 100) + slot.getAdId();

        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 218), code);


        Activity activity = ActivityHolder.getHost().getActivity();
        // Without a current activity there is nothing to attach the interstitial to, so the slot
        // gets a show error and no load starts.
        if (activity == null) {
            Logger.errorMessage(StringDecoder2.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 98));

            slot.onShowError(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 195), "", "");
            return;
        }



        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);

        // An orientation of 0 picks landscape, with 1920 wide by 1080 high for both image and
        // view; any other value picks portrait, 1080 by 1920.
        boolean horizontal = AgreementConfig.getConfig().getOrientation() == 0;
        if (horizontal) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }

        // A new interstitial object is made for each load, built on the Application with the
        // slot's code id, and onCreate runs before load.
        MMAdFullScreenInterstitial fullScreenInterstitialAd = new MMAdFullScreenInterstitial(ActivityHolder.getHost().getApplication() , slot.getCodeId());
        fullScreenInterstitialAd.onCreate();
        fullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {

                // A load failure only reports to the slot; nothing is cached, so a later showAd
                // for this slot finds no ad and reports a show error.
                String detailedMessage = StringDecoder2.decode(new byte[]{}, 218) + mmAdError.errorCode
                        + StringDecoder2.decode(new byte[]{}, 36) + mmAdError.toString()
                        + StringDecoder.decode(new byte[]{}, 157) + mmAdError.errorMessage;
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 60), detailedMessage);

                slot.onLoadError(StringDecoder2.decode(new byte[]{}, 234), "", "" + mmAdError.errorCode, StringDecoder2.decode(new byte[]{}, 26) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 209) + mmAdError.errorMessage);

            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                String loadedMessage = StringDecoder2.decode(new byte[]{}, 127) + slot.getAdId();
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 212), loadedMessage);
                // The cache is keyed by ad id, so a later load for the same id replaces this
                // entry.
                getAds(InterstitialAdLoader.this).put(slot.getAdId(), mmFullScreenInterstitialAd);
                // The load is recorded before the slot is told it loaded.
                slot.recordLoad();
                slot.notifyLoaded();
            }
        });
    }

    /**
     * 向用户显示广告
     *
     * @param slot 应显示的广告位
     * @param scene 提供显示广告所用 Activity 的宿主
     */
    public void showAd(AdSlot slot, AdListener scene) {
        String message = StringDecoder.decode(new byte[]{}, 248) + slot.getAdId();
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 60), message);

        MMFullScreenInterstitialAd ad = ads.get(slot.getAdId());


        // The activity is checked before the cached ad, so a missing activity is reported even
        // when an ad is cached.
        if (scene.getActivity() == null) {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 103), StringDecoder2.decode(new byte[]{}, 131));

            slot.onShowError(StringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 0), "", "");
            return;
        }


        // The activity test repeats the one above, so only a missing cached ad reaches the else
        // branch.
        if (ad != null && scene.getActivity() != null) {
            // Reset so the close callback sees only a show from this call.
            adShown = false;
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 47));
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 232), StringDecoder2.decode(new byte[]{}, 176));
                    // Completion is reported only if onAdShown ran; either way the slot is
                    // destroyed and the cached ad is dropped and destroyed, so that ad cannot be
                    // shown again.
                    if (isAdShown(InterstitialAdLoader.this)) {
                        slot.reportCompleted();
                    }
                    slot.onDestroyed();
                    getAds(InterstitialAdLoader.this).remove(slot.getAdId());
                    mmFullScreenInterstitialAd.onDestroy();
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 1));

                    slot.onAdClicked();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    String showMessage = StringDecoder.decode(new byte[]{}, 104) + slot.getAdId();
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 122), showMessage);
                    setAdShown(InterstitialAdLoader.this, true);
                    slot.markShown();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String errorMessage) {
                    String renderFailMessage = StringDecoder2.decode(new byte[]{}, 111) + errorCode
                            + StringDecoder.decode(new byte[]{}, 7) + errorMessage;
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 99),renderFailMessage);
                    // A render failure passes the library's code and message to the slot and
                    // discards the ad, so the slot must load again before another show.
                    slot.onShowError(StringDecoder.decode(new byte[]{}, 211), "", "" + errorCode, errorMessage);
                    getAds(InterstitialAdLoader.this).remove(slot.getAdId());
                    mmFullScreenInterstitialAd.onDestroy();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 183), StringDecoder2.decode(new byte[]{}, 59));
                }
            });

            // The show runs after a 500 ms delay and reads the scene's activity again at that
            // time, which may differ from the one checked above.
            HandlerUtils.showAd(new Runnable() {
                @Override
                public void run() {
                    ad.showAd(scene.getActivity());
                }
            }, 500L);
        } else {
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 247), StringDecoder2.decode(new byte[]{}, 210));

            slot.onShowError(StringDecoder.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 114), "", "");
        }
    }



    /**
     * 释放特定广告位的资源
     *
     * @param slot 应释放的广告位
     */
    public void release(AdSlot slot) {
        // Removes and destroys the cached ad; any exception, such as the one from an id with no
        // cached ad, is swallowed, so release does nothing for an unknown slot.
        try {
            int cacheKey = slot.getAdId();
            MMFullScreenInterstitialAd ad = ads.get(cacheKey);
            ads.remove(cacheKey);
            ad.onDestroy();
        } catch (Exception ignored) {

        }

    }


    /**
     * Accepts any arguments, including none, and always returns true.
     */
    public boolean isValid(String... s) {
        return true;
    }

    /**
     * 缓存已加载的广告
     */
    public SparseArray<MMFullScreenInterstitialAd> ads = new SparseArray<>();



    /**
     * These static accessors let the anonymous listeners reach the loader's cache and flag through
     * an explicit loader reference.
     */
    public static SparseArray getAds(InterstitialAdLoader loader) {
        return loader.ads;
    }

    public static boolean isAdShown(InterstitialAdLoader loader) {
        return loader.adShown;
    }

    /**
     * Assigns the flag and returns the value just assigned.
     */
    public static boolean setAdShown(InterstitialAdLoader loader, boolean shown) {
        return loader.adShown = shown;
    }
}
