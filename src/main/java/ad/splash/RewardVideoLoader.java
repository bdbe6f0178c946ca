/*
 * Wraps the Xiaomi mediation reward-video SDK behind the AdSlot callbacks, keeping one loaded ad
 * per slot id in a shared map. loadAd builds an orientation-dependent config, requests an ad and
 * stores it under the slot id. showAd looks that ad up, attaches an interaction listener and
 * displays it. The listener's close event runs finishAd, which reports finished or error from the
 * shared rewarded flag, then destroys and drops the slot's ad. destroyAd releases an ad without
 * reporting anything.
 */
package ad.splash;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.config.net.util.loader.Logger;
import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import app.bootstrap.ActivityHolder;
import app.config.loader.AgreementConfig;
import app.common.text.codec.decode.StringDecoder;
import app.common.text.codec.decode.StringDecoder2;

public class RewardVideoLoader {

    public String logTag = StringDecoder2.decode(new byte[]{}, 130);

    /**
     * Keyed by slot id; a value can be null after destroyAd, so readers check values before use.
     */
    public HashMap<Integer, MMRewardVideoAd> ads = new HashMap<>();

    /**
     * One flag for every slot: showAd resets it, the completion and reward callbacks set it, and
     * finishAd reads it.
     */
    public boolean rewarded;

    /**
     * Returns true for any arguments, including none.
     */
    public boolean isEnabled(String... strings) {
        return true;
    }

    /**
     * Called from the close callback, so the slot's ad is only released after it has been shown
     * and closed.
     */
    public void finishAd (final AdSlot adSlot) {
        if (adSlot != null) {
            // The outcome is reported before notifyClosed, so listeners see finished or error
            // first and closed last.
            if(rewarded) {
                adSlot.notifyFinished();
            } else {
                adSlot.notifyError(StringDecoder2.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 127), "", "");
            }
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 0), logTag + StringDecoder2.decode(new byte[]{}, 21) + rewarded);
            adSlot.notifyClosed();
            // Removal goes through the iterator so the map can be changed while it is walked.
            // Every entry for this slot is destroyed if non-null and then removed, so a later
            // showAd for the slot finds nothing until loadAd runs again.
            if(ads != null) {
                if (ads.size() > 0) {
                    Iterator<Map.Entry<Integer, MMRewardVideoAd>> iter = ads.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, MMRewardVideoAd> item = iter.next();
                        if(item.getKey() == adSlot.getSlotId()) {
                            if (item.getValue() != null) item.getValue().destroy();
                            iter.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a live activity from getActivity. Without one the slot gets an error and no SDK
     * request is made.
     */
    public void loadAd(final AdSlot adSlot) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            Logger.debugText(StringDecoder2.decode(new byte[]{}, 214), logTag + StringDecoder.decode(new byte[]{}, 88));
            adSlot.notifyError(StringDecoder2.decode(new byte[]{}, 92), StringDecoder2.decode(new byte[]{}, 207), "", "");
            return;
        }

        MMAdRewardVideo rewardedVideoAd = new MMAdRewardVideo(activity.getApplication(), adSlot.getAdUnitId());
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 178), logTag + StringDecoder2.decode(new byte[]{}, 4));

        // The 1080 and 1920 sizes set here are always overwritten by the orientation branch below.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, 36);
        adConfig.userId = StringDecoder2.decode(new byte[]{}, 177);

        // Orientation 0 selects landscape: image and view become 1920 wide by 1080 high. Any other
        // value gives portrait at 1080 by 1920.
        boolean horizontal = AgreementConfig.getInstance().getOrientation() == 0;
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

        adConfig.setRewardVideoActivity(activity);
        rewardedVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 107), logTag + StringDecoder2.decode(new byte[]{}, 216));
                // put replaces any ad already stored for this slot id. markLoaded runs before
                // notifyLoaded, so the slot is already marked when listeners hear about the load.
                ads.put(adSlot.getSlotId(), mmRewardVideoAd);
                adSlot.markLoaded();
                adSlot.notifyLoaded();
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Logger.debugText(StringDecoder.decode(new byte[]{}, 32), logTag + StringDecoder2.decode(new byte[]{}, 91) + mmAdError.errorCode + StringDecoder.decode(new byte[]{}, 202) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 87) + mmAdError.errorMessage);
                // The SDK error code goes in as text, and the external code and message are joined
                // into the last argument.
                adSlot.notifyFailed(StringDecoder2.decode(new byte[]{}, 97), "", mmAdError.errorCode + "", StringDecoder2.decode(new byte[]{}, 16) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 205) + mmAdError.errorMessage);
            }
        });
    }

    /**
     * The stored ad is looked up first, but the activity check decides first: a missing activity
     * reports an error even when an ad is ready.
     */
    public void showAd(final AdSlot adSlot, AdListener scene) {
        MMRewardVideoAd mmRewardVideoAd = ads.get(adSlot.getSlotId());
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.debugText(StringDecoder2.decode(new byte[]{}, 187), logTag + StringDecoder2.decode(new byte[]{}, 189));
            adSlot.notifyError(StringDecoder.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 116), "", "");
            return;
        }
        if (mmRewardVideoAd != null) {
            // Cleared before each show so a reward from an earlier show cannot make this one count
            // as finished.
            rewarded = false;
            // The listener is set before showAd so it receives every event from the display.
            mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 189), logTag + StringDecoder2.decode(new byte[]{}, 245));
                    adSlot.notifyShown();
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 62), logTag + StringDecoder2.decode(new byte[]{}, 168));
                    adSlot.notifyClicked();
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 132), logTag + StringDecoder.decode(new byte[]{}, 72));
                    // Closing always routes through finishAd, which reports finished if a
                    // completion or reward arrived, error otherwise.
                    finishAd(adSlot);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    Logger.debugText(StringDecoder.decode(new byte[]{}, 95), logTag + StringDecoder2.decode(new byte[]{}, 143) + mmAdError.errorCode + StringDecoder.decode(new byte[]{}, 75) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 185) + mmAdError.errorMessage);
                    adSlot.notifyError(StringDecoder2.decode(new byte[]{}, 236), "", mmAdError.errorCode + "", StringDecoder.decode(new byte[]{}, 41) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 71) + mmAdError.errorMessage);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 130), logTag + StringDecoder2.decode(new byte[]{}, 178));
                    // Either completion or the reward callback is enough to count the show as
                    // rewarded.
                    rewarded = true;
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 111), logTag + StringDecoder.decode(new byte[]{}, 176));
                    rewarded = true;
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    // A skip only logs and leaves rewarded unchanged, so closing after a skip
                    // without a reward is reported as an error.
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 46), logTag + StringDecoder2.decode(new byte[]{}, 63));
                }
            });
            mmRewardVideoAd.showAd(activity);
        } else {
            // Reached when loadAd never stored an ad for this slot, or when finishAd or destroyAd
            // already released it.
            Logger.debugText(StringDecoder2.decode(new byte[]{}, 18), logTag + StringDecoder.decode(new byte[]{}, 136));
            adSlot.notifyError(StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 28), "", "");
        }
    }

    public void destroyAd (AdSlot adSlot) {
        try {
            int slotId = adSlot.getSlotId();
            MMRewardVideoAd mmRewardVideoAd = ads.get(slotId);
            if (mmRewardVideoAd != null) {
                // The key stays in the map with a null value, and the SDK ad is destroyed after it
                // is unlinked. Any exception, including a null slot, is swallowed, so this call
                // never throws.
                ads.put(slotId, null);
                mmRewardVideoAd.destroy();
            }
        } catch (Exception ignored) {
        }
    }
}
