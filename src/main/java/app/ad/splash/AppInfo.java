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

public class AppInfo {

    public boolean adShown;


    /**
     * 销毁给定广告位的广告资源
     *
     * @param AdCallback 应销毁的广告位
     */
    public void destroyAd(AdSlot AdCallback) {
        if (AdCallback == null) {
            return;
        }
        AdCallback.onDestroyed();

        MMFullScreenInterstitialAd ad = containerCache.get(AdCallback.getAdId());

        if (ad != null) {
            containerCache.remove(AdCallback.getAdId());
            ad.onDestroy();
        }
        AdAgent.getManager().removeAd(AdCallback.getAdKey());
    }
    /**
     * 加载特定广告位的广告
     *
     * @param AdCallback 要加载的广告位
     */
    public void loadAd(AdSlot AdCallback) {

        String code = StringDecoder.decode(new byte[]{}, 100) + AdCallback.getAdId();

        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 218), code);


        Activity activity = ActivityHolder.getHost().getActivity();
        if (activity == null) {
            Logger.errorMessage(StringDecoder2.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 98));

            AdCallback.onShowError(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 195), "", "");
            return;
        }



        MMAdConfig adConfig1 = new MMAdConfig();
        adConfig1.supportDeeplink = true;
        adConfig1.setInsertActivity(activity);

        boolean horizontal = AgreementConfig.getConfig().getOrientation() == 0;
        if (horizontal) {
            adConfig1.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig1.imageHeight = 1080;
            adConfig1.imageWidth = 1920;
            adConfig1.viewWidth = 1920;
            adConfig1.viewHeight = 1080;
        } else {
            adConfig1.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig1.imageHeight = 1920;
            adConfig1.imageWidth = 1080;
            adConfig1.viewWidth = 1080;
            adConfig1.viewHeight = 1920;
        }

        MMAdFullScreenInterstitial fullScreenInterstitialAd = new MMAdFullScreenInterstitial(ActivityHolder.getHost().getApplication() , AdCallback.getCodeId());
        fullScreenInterstitialAd.onCreate();
        fullScreenInterstitialAd.load(adConfig1, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {

                String detailedMessage = StringDecoder2.decode(new byte[]{}, 218) + mmAdError.errorCode
                        + StringDecoder2.decode(new byte[]{}, 36) + mmAdError.toString()
                        + StringDecoder.decode(new byte[]{}, 157) + mmAdError.errorMessage;
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 60), detailedMessage);

                AdCallback.onLoadError(StringDecoder2.decode(new byte[]{}, 234), "", "" + mmAdError.errorCode, StringDecoder2.decode(new byte[]{}, 26) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 209) + mmAdError.errorMessage);

            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                String loadedMessage = StringDecoder2.decode(new byte[]{}, 127) + AdCallback.getAdId();
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 212), loadedMessage);
                getContainerCache(AppInfo.this).put(AdCallback.getAdId(), mmFullScreenInterstitialAd);
                AdCallback.recordLoad();
                AdCallback.notifyLoaded();
            }
        });
    }

    /**
     * 向用户显示广告
     *
     * @param AdCallback 应显示的广告位
     * @param activity   提供显示广告所用 Activity 的宿主
     */
    public void showAd(AdSlot AdCallback, AdListener activity) {
        String message = StringDecoder.decode(new byte[]{}, 248) + AdCallback.getAdId();
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 60), message);

        MMFullScreenInterstitialAd ad = containerCache.get(AdCallback.getAdId());


        if (activity.getActivity() == null) {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 103), StringDecoder2.decode(new byte[]{}, 131));

            AdCallback.onShowError(StringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 0), "", "");
            return;
        }


        if (ad != null && activity.getActivity() != null) {
            adShown = false;
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 47));
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 232), StringDecoder2.decode(new byte[]{}, 176));
                    if (isAdShown(AppInfo.this)) {
                        AdCallback.reportCompleted();
                    }
                    AdCallback.onDestroyed();
                    getContainerCache(AppInfo.this).remove(AdCallback.getAdId());
                    mmFullScreenInterstitialAd.onDestroy();
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 1));

                    AdCallback.onAdClicked();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    String showMessage = StringDecoder.decode(new byte[]{}, 104) + AdCallback.getAdId();
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 122), showMessage);
                    setAdShown(AppInfo.this, true);
                    AdCallback.markShown();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                    String RenderFail = StringDecoder2.decode(new byte[]{}, 111) + i
                            + StringDecoder.decode(new byte[]{}, 7) + s;
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 99),RenderFail);
                    AdCallback.onShowError(StringDecoder.decode(new byte[]{}, 211), "", "" + i, s);
                    getContainerCache(AppInfo.this).remove(AdCallback.getAdId());
                    mmFullScreenInterstitialAd.onDestroy();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 183), StringDecoder2.decode(new byte[]{}, 59));
                }
            });

            HandlerUtils.showAd(new Runnable() {
                @Override
                public void run() {
                    ad.showAd(activity.getActivity());
                }
            }, 500L);
        } else {
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 247), StringDecoder2.decode(new byte[]{}, 210));

            AdCallback.onShowError(StringDecoder.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 114), "", "");
        }
    }



    /**
     * 释放特定广告位的资源
     *
     * @param AdCallback 应释放的广告位
     */
    public void release(AdSlot AdCallback) {
        try {
            int cacheKey = AdCallback.getAdId();
            MMFullScreenInterstitialAd ad = containerCache.get(cacheKey);
            containerCache.remove(cacheKey);
            ad.onDestroy();
        } catch (Exception ignored) {

        }

    }


    public boolean isValid(String... s) {
        return true;
    }

    /**
     * 缓存已加载的广告
     */
    public SparseArray<MMFullScreenInterstitialAd> containerCache = new SparseArray<>();



    public static SparseArray getContainerCache(AppInfo appInfo) {
        return appInfo.containerCache;
    }

    public static boolean isAdShown(AppInfo appInfo) {
        return appInfo.adShown;
    }

    public static boolean setAdShown(AppInfo appInfo, boolean bool) {
        return appInfo.adShown = bool;
    }
}
