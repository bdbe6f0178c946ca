/*
 * Requests and tracks Xiaomi feed ads per AdSlot, keeping per-slot state in SparseArrays keyed by
 * slot id. handleCommand and reloadAd call requestAd, which loads a single ad and hands it to a
 * FeedAdLoadListener. That listener stores the built NativeAdData in feedHolders. When a renderer
 * fires, bindAdView registers the views with the SDK ad and forwards click, show, error and video
 * events to the slot and its native binder. destroyAd and removeAdView clear per-slot entries,
 * while lastPosition holds the slot id that was last bound.
 */
package ad.splash;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import ui.ad.video.widget.NativeAdData;
import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import app.config.net.util.loader.AdSdkProvider;
import app.config.net.util.loader.IntPair;
import app.config.net.util.loader.Logger;
import app.config.net.util.view.ViewHelper;
import ad.support.text.codec.strings.StringDecoder;
import ad.support.text.codec.strings.StringDecoder2;

public class FeedAdManager {
    /**
     * configure sets this to the smaller of the screen width and height.
     */
    public int adWidth;
    public SparseArray<Integer> pendingIds = new SparseArray<>();
    public SparseArray<NativeAdData> feedHolders = new SparseArray<>();
    public SparseArray<FrameLayout> containers = new SparseArray<>();
    /**
     * Slot id of the most recently bound ad. It starts at -2, so the first render for any slot id
     * other than -2 performs a bind.
     */
    public int lastPosition = -2;

    // Accessors used by the load listener and its render callbacks
    public static int getLastPosition(FeedAdManager manager) {
        return manager.lastPosition;
    }

    public static SparseArray getFeedHolders(FeedAdManager manager) {
        return manager.feedHolders;
    }

    /**
     * Returns the value it stored.
     */
    public static int setLastPosition(FeedAdManager manager, int position) {
        manager.lastPosition = position;
        return position;
    }

    /**
     * The raw List is passed on to bindAdView, which treats it as a list of views.
     */
    public static void registerAdView(FeedAdManager manager, Activity activity, AdSlot slot, NativeAdData view,
            ViewGroup clickView, List creativeViews, FrameLayout.LayoutParams params) {
        manager.bindAdView(activity, slot, view, clickView, creativeViews, params);
    }

    /**
     * Only types equal to one of the four decoded constants start a request; any other type is
     * dropped without a report. A null type would throw here.
     */
    public void handleCommand(AdSlot slot) {
        String action = slot.getAdType();
        // Only the supported ad types trigger a request
        if (action.equals(StringDecoder.decode(new byte[]{}, 119))
                || action.equals(StringDecoder.decode(new byte[]{}, 132))
                || action.equals(StringDecoder.decode(new byte[]{}, 221))
                || action.equals(StringDecoder.decode(new byte[]{}, 197))) {
            requestAd(slot);
        }
    }

    public void releaseAd(AdSlot slot) {
        destroyAd(slot);
    }

    public void onAdSlotUpdated(AdSlot slot, Object info) {

    }

    /**
     * Calls the SDK's destroy on the stored MMFeedAd, then removes the entry. A null slot, a
     * missing entry or a null extra leaves nothing to destroy.
     */
    public void destroyAd(AdSlot slot) {
        Logger.debug(StringDecoder.decode(new byte[]{}, 116), StringDecoder2.decode(new byte[]{}, 55));
        if (slot != null) {
            NativeAdData holder = feedHolders.get(slot.getId());
            if (holder != null) {
                MMFeedAd ad = (MMFeedAd) holder.getExtraData();
                if (ad != null) {
                    ad.destroy();
                }
                feedHolders.remove(slot.getId());
            }
        }
    }

    /**
     * Clears all three maps for the slot id but does not call destroy on the SDK ad. The container
     * entry is removed only when the layout is still attached to a parent. Any exception,
     * including one from a null slot, is swallowed.
     */
    public void removeAdView(AdSlot slot) {
        try {
            int key = slot.getId();
            pendingIds.remove(key);
            feedHolders.remove(key);
            FrameLayout layout = containers.get(key);
            if (layout != null && layout.getParent() != null) {
                ViewHelper.detach(layout);
                containers.remove(key);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Clamps adWidth to the smaller screen dimension: 1080x2340 gives 1080, and 2340x1080 also
     * gives 1080. It returns true whatever arguments are passed.
     */
    public boolean configure(String... params) {
        IntPair adSize = AdSdkProvider.getScreenSize(AdController.getInstance().getApplication());
        adWidth = adSize.getFirst();
        int screenHeight = adSize.getSecond();
        if (adWidth > screenHeight) {
            adWidth = screenHeight;
        }

        int width;
        if (adWidth > screenHeight) {
            width = screenHeight * 9 / 10;
        } else {
            width = adWidth * 9 / 10;
        }
        return true;

    }

    /**
     * Issues a fresh request without destroying the ad already stored for the slot.
     */
    public void reloadAd(AdSlot slot) {
        requestAd(slot);
    }

    /**
     * Requires the data's extra to be the MMFeedAd set by the load listener. clickView serves as
     * the container, as the clicked view and as the only entry in the click list, while the caller
     * supplies the creative views.
     */
    public final void bindAdView(final Activity activity, final AdSlot slot, final NativeAdData view, ViewGroup clickView, List<View> creativeViews, FrameLayout.LayoutParams params) {
        Logger.error(StringDecoder2.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 204));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(clickView);

        MMFeedAd feedAd = (MMFeedAd) view.getExtraData();

        feedAd.registerView(
                activity,
                clickView,
                clickView,
                clickViews,
                creativeViews,
                params,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        slot.notifyClick();
                        Logger.debug(StringDecoder.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 243));
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        slot.notifyShow();
                        Logger.debug(StringDecoder2.decode(new byte[]{}, 58), StringDecoder2.decode(new byte[]{}, 82));
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                        String errorMsg = StringDecoder2.decode(new byte[]{}, 220) + error.errorCode
                                + StringDecoder2.decode(new byte[]{}, 235) + error.externalErrorCode
                                + StringDecoder.decode(new byte[]{}, 95) + error.errorMessage;
                        Logger.debug(StringDecoder2.decode(new byte[]{}, 51), errorMsg);
                        slot.onError(StringDecoder2.decode(new byte[]{}, 22), "", String.valueOf(error.errorCode), StringDecoder.decode(new byte[]{}, 115) + error.externalErrorCode + StringDecoder2.decode(new byte[]{}, 194) + error.errorMessage);
                        // After reporting the error, the ad is closed through the base provider by
                        // the slot's request id.
                        ads.sdk.mediation.base.AdSdkProvider.getInstance().closeAdById(slot.getRequestId());
                    }
                },
                new MMFeedAd.FeedAdVideoListener() {
                    @Override
                    public void onVideoLoaded(int videoDuration) {
                        // The native binder may be absent, so each video callback checks it before
                        // forwarding.
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoLoad();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        //doNothing
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoStart() {
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoResume() {
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onVideoError(MMAdError error) {
                        if (view.getNativeBinder() != null) {
                            view.getNativeBinder().onVideoAdError(error.errorCode, StringDecoder.decode(new byte[]{}, 224) + error.errorMessage);
                        }
                    }
                });
    }

    public void requestAd(final AdSlot slot) {
        // A request needs a current activity. Without one, the slot gets an error and no load is
        // attempted.
        final Activity activity = AdController.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 203), StringDecoder2.decode(new byte[]{}, 24));
            slot.onError(StringDecoder2.decode(new byte[]{}, 182), StringDecoder2.decode(new byte[]{}, 235), "", "");
            return;
        }
        // 调用获取信息流广告接口
        final MMAdFeed adFeed = new MMAdFeed(activity, slot.getPlacementId());
        MMAdConfig adConfig = new MMAdConfig();
        // Exactly one ad is requested, which matches the listener reading only the first result.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        adFeed.load(adConfig, new FeedAdLoadListener(this, slot, activity));

    }

}
