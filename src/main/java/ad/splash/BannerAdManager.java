/*
 * Builds, loads and shows banner ads with the MMAdBanner SDK for ad slots, and tracks one banner
 * and one container view per slot id. init sets the banner width, loadBanner posts createBanner
 * after loadDelay, and createBanner starts the SDK load, whose callback hands the first returned
 * ad to showAd. When a banner is shown, every idle slot with another id is removed. recycle
 * releases all current banners and parks a slot in idleAds until that happens. The three
 * SparseArrays are the state shared by these steps, all keyed by AdSlot.getId().
 */
package ad.splash;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import app.bootstrap.encoding.strings.decoder.StringDecoder;
import app.bootstrap.encoding.strings.decoder.StringDecoder2;
import ads.mediation.base.core.AdListener;
import ads.mediation.base.AdSlot;
import app.bootstrap.ActivityHolder;
import app.config.net.util.loader.AdSdkProvider;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.IntPair;
import app.config.net.util.loader.Logger;
import ad.sdk.core.DensityUtil;
import app.config.net.util.view.ViewHelper;

public class BannerAdManager {
    // Banner view width in dp, capped by the configured maximum
    public int bannerWidth;
    /**
     * SDK banner objects by slot id, filled in createBanner and dropped by releaseAll, recycle and
     * removeSlot.
     */
    public SparseArray<MMAdBanner> banners;
    /**
     * Container views by slot id. Only removeSlot and releaseAll detach them from their parent
     * before dropping them.
     */
    public SparseArray<FrameLayout> containers;
    // Recycled slots, released once another banner is shown
    public SparseArray<AdSlot> idleAds;
    /**
     * Delay in milliseconds before createBanner runs. At 0 the task is posted without waiting.
     */
    public int loadDelay;


    public BannerAdManager() {
        this.banners = new SparseArray<>();
        this.containers = new SparseArray<>();
        this.idleAds = new SparseArray<>();
        this.loadDelay = 0;
    }

    /**
     * Makes a bottom-centred full-width container, hands it to the host, sets up the SDK config
     * from bannerWidth and starts loading. Load results arrive later through the listener, which
     * reports errors on the slot or passes the first ad to showAd.
     */
    public void createBanner(AdSlot slot, AdListener host) {
        Activity activity = host.getActivity();
        // Without an activity, no view or SDK object can be made. The slot gets an error and
        // nothing is stored in the maps.
        if (activity == null) {
            Logger.error(
                    StringDecoder2.decode(new byte[]{}, 199),
                    StringDecoder.decode(new byte[]{}, 20));
            slot.reportError(StringDecoder.decode(new byte[]{}, 64),
                    StringDecoder2.decode(new byte[]{}, 21), "", "");
            return;
        }
        Logger.debugMessage(
                StringDecoder2.decode(new byte[]{}, 77),
                StringDecoder2.decode(new byte[]{}, 7));
        MMAdConfig adConfig = new MMAdConfig();
        //Create a new FrameLayout as your ad container
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        container.setLayoutParams(params);
        //Add the ad container to your UI
        host.onAdClick(container, StringDecoder.decode(new byte[]{}, 131));
        //Set support Deeplink or not
        adConfig.supportDeeplink = true;
        //Width and height of the image
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;
        //Width and height of the view
        adConfig.viewWidth = DensityUtil.dpToPx(activity, this.bannerWidth);
        // Height keeps a 360:54 ratio, multiplied before the integer division. For example, a
        // width of 720 px gives 720*54/360 = 108 px.
        adConfig.viewHeight = adConfig.viewWidth * 54 / 360;
        //Put the container FrameLayout in
        adConfig.setBannerContainer(container);
        adConfig.setBannerActivity(activity);

        //Create a new MMAdBanner
        MMAdBanner bannerAd = new MMAdBanner(activity, slot.getPlacementId());
        //Call the onCreate method
        bannerAd.onCreate();

        //Load ad
        bannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                String msg =
                        StringDecoder2.decode(new byte[]{}, 157) + error.errorCode
                                + StringDecoder.decode(new byte[]{}, 1) + error.externalErrorCode
                                + StringDecoder.decode(new byte[]{}, 164)
                                + error.errorMessage;
                Logger.error(
                StringDecoder2.decode(new byte[]{}, 123),
                msg);
                slot.reportError(StringDecoder2.decode(new byte[]{}, 222), "",
                        "" + error.errorCode, StringDecoder.decode(new byte[]{}, 97)
                                + error.externalErrorCode + StringDecoder2.decode(new byte[]{}, 5) + error.errorMessage);

            }

            // Callback invoked when Banner ad is loaded.
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // markLoaded runs before the state check, so the slot is marked as loaded even
                // when the result is then rejected.
                slot.markLoaded();
                // 判断广告状态
                if (slot.getState() != AdSlot.STATE_LOADING) {
                    slot.reportError(StringDecoder.decode(new byte[]{}, 160),
                            StringDecoder2.decode(new byte[]{}, 105), "", "");
                    return;
                }
                // A null or empty list counts as a failure. When several ads arrive, only the
                // first is shown.
                if (ads != null && ads.size() > 0) {
                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 42),
                            StringDecoder.decode(new byte[]{}, 186));
                    showAd(slot, ads.get(0));
                } else {
                    Logger.error(
                            StringDecoder2.decode(new byte[]{}, 48),
                            StringDecoder2.decode(new byte[]{}, 180));
                    slot.reportError(StringDecoder2.decode(new byte[]{}, 169),
                            StringDecoder.decode(new byte[]{}, 248), "", "");
                }
            }
        });
        // The banner and container are stored after load has been started, under the slot's id, so
        // a second call for the same id replaces the earlier entries.
        banners.put(slot.getId(), bannerAd);
        containers.put(slot.getId(), container);
    }

    /**
     * The params are ignored and the result is always true. The width becomes the smaller of the
     * two screen dimensions, so it stays the same in portrait and landscape.
     */
    public boolean init(String... params) {
        IntPair pair = AdSdkProvider.getScreenSize(ActivityHolder.getInstance().getApplication());
        bannerWidth = pair.getFirst();
        int screenHeight = pair.getSecond();
        if (bannerWidth > screenHeight) {
            bannerWidth = screenHeight;
        }
        return true;
    }

    /**
     * Defers createBanner through HandlerUtils by loadDelay instead of building the banner right
     * away.
     */
    public void loadBanner(final AdSlot slot, final AdListener host) {
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 83),
                StringDecoder2.decode(new byte[]{}, 199));
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                createBanner(slot, host);
            }
        }, loadDelay);
    }

    /**
     * Shows an ad and maps its SDK callbacks onto the slot's click, dismiss, error and show
     * notifications.
     */
    public final void showAd(final AdSlot slot, MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdClicked() {
                Logger.debugMessage(
                StringDecoder2.decode(new byte[]{}, 169),
                StringDecoder.decode(new byte[]{}, 197));
                slot.onClick();
            }

            @Override
            public void onAdDismissed() {
                Logger.debugMessage(
                StringDecoder.decode(new byte[]{}, 33),
                StringDecoder.decode(new byte[]{}, 211));
                slot.onDismiss();
            }

            @Override
            public void onAdRenderFail(int code, String errorMessage) {
                Logger.error(
                StringDecoder2.decode(new byte[]{}, 185),
                StringDecoder.decode(new byte[]{}, 40));
                // A render failure reports the SDK code and message, then dismisses the slot so
                // the host is not left waiting for it.
                slot.reportError(StringDecoder.decode(new byte[]{}, 231),
                        "", "" + code, errorMessage);
                slot.onDismiss();
            }

            @Override
            public void onAdShow() {
                // onShow fires before idle slots are cleaned up, and onShown fires only after.
                slot.onShow();
                // Walks backwards because removeSlot also deletes from idleAds, which shifts the
                // later indices. An idle entry with the shown slot's own id is skipped here but
                // still dropped by the clear below.
                for (int i = idleAds.size() - 1; i >= 0; i--) {
                    int key = idleAds.keyAt(i);
                    AdSlot idleSlot = idleAds.get(key);
                    if (idleSlot.getId() != slot.getId()) {
                        Logger.debugMessage(
                        StringDecoder2.decode(new byte[]{}, 42),
                        StringDecoder.decode(new byte[]{}, 43) + key);
                        removeSlot(idleSlot);
                    }
                }
                idleAds.clear();
                slot.onShown();
            }
        });
    }

    /**
     * Releases every current banner first, then removes this slot's banner entry, records the slot
     * as idle and dismisses it. A null slot still triggers the release but nothing else.
     */
    public void recycle(AdSlot slot) {
        releaseAll();
        if (slot == null) {
            return;
        }
        MMAdBanner mmAdBanner = banners.get(slot.getId());
        if (mmAdBanner != null) {
            banners.remove(slot.getId());
        }
        idleAds.put(slot.getId(), slot);
        slot.onDismiss();

    }

    /**
     * Drops the banner, detaches and drops the container, and removes the idle entry for this id.
     * Any exception, including one from a null slot, is swallowed, so the call never throws.
     */
    public void removeSlot(AdSlot slot) {
        try {
            int id = slot.getId();
            banners.remove(id);
            FrameLayout layout = containers.get(id);
            if (layout != null) {
                ViewHelper.detach(layout);
                containers.remove(id);
            }
            idleAds.remove(id);
        } catch (Exception ignored) {

        }
    }

    /**
     * Only containers whose id still has a banner entry are detached here. Containers without a
     * banner and all idleAds entries are left as they are.
     */
    public void releaseAll() {
        // Walk backwards so removals do not shift the entries still to visit
        for (int i = banners.size() - 1; i >= 0; i--) {
            int key = banners.keyAt(i);
            banners.remove(key);
            FrameLayout layout = containers.get(key);
            if (layout != null) {
                ViewHelper.detach(layout);
                containers.remove(key);
            }
        }


    }

    /**
     * Only delegates to the slot. The banner, container and idle maps are not changed.
     */
    public void destroy(AdSlot slot) {
        slot.destroy();
    }
}
