/*
 * Turns the result of one feed ad request from the Xiaomi mediation SDK into a NativeAdData for
 * the slot. On failure it logs the SDK error and reports its codes to the slot. On success it
 * takes the first ad and fills in the text, icon, logo and image URLs. It then attaches reload,
 * render and view-render callbacks, which all reach the manager, slot and activity through this
 * listener. Finally it stores the data in the manager's feedHolders under the slot id and signals
 * onAdReady, so the manager can later find the ad to bind or destroy it.
 */
package ad.splash;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import ui.ad.video.widget.NativeAdData;
import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import app.config.net.util.loader.Logger;
import ad.support.text.codec.strings.StringDecoder;
import ad.support.text.codec.strings.StringDecoder2;

public class FeedAdLoadListener implements MMAdFeed.FeedAdListener {
    /**
     * The three callbacks built in onFeedAdLoaded read these fields to reach the manager, the slot
     * and the launching activity.
     */
    public final FeedAdManager manager;
    public final AdSlot slot;
    public final Activity activity;

    public FeedAdLoadListener(FeedAdManager manager, AdSlot slot, Activity activity) {
        this.manager = manager;
        this.slot = slot;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        // The log message carries errorCode, externalErrorCode and errorMessage. The slot gets the
        // two codes joined into one string and the message as a separate prefixed argument.
        String errorMsg = StringDecoder.decode(new byte[]{}, 135) + error.errorCode
                + StringDecoder2.decode(new byte[]{}, 225) + error.externalErrorCode
                + StringDecoder2.decode(new byte[]{}, 50) + error.errorMessage;
        Logger.error(StringDecoder.decode(new byte[]{}, 26), errorMsg);
        slot.onLoadError(StringDecoder2.decode(new byte[]{}, 7), "",
                error.errorCode + StringDecoder.decode(new byte[]{}, 81) + error.externalErrorCode,
                StringDecoder.decode(new byte[]{}, 228) + error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> infos) {
        // onLoadStart fires before the empty check, so the slot sees a start even when the result
        // is then reported as no ad.
        slot.onLoadStart();
        // Only the first ad is used. A null list, an empty list or a null first element counts as
        // "no ad", not as a load error.
        if (infos == null || infos.size() <= 0 || infos.get(0) == null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 242), StringDecoder2.decode(new byte[]{}, 62));
            slot.onNoAd("", StringDecoder.decode(new byte[]{}, 71));
            return;
        }
        MMFeedAd feedAdData = infos.get(0);
        // The raw MMFeedAd is kept as extra data because destroyAd and bindAdView cast it back to
        // call destroy and registerView.
        NativeAdData adData = new NativeAdData(AdController.getInstance().getApplication(), slot);
        // 信息流广告
        adData.setExtraData(feedAdData);
        if (feedAdData.getAdLogo() != null) {
            adData.setImage(feedAdData.getAdLogo());
        } else {
            // Without an SDK logo, a bundled drawable resource is used instead. The cast requires
            // that resource to be a bitmap drawable.
            Drawable drawable = this.activity.getResources().getDrawable(2131230951);
            adData.setImage(((BitmapDrawable) drawable).getBitmap());
        }
        String btnText = feedAdData.getCTAText();
        // infoText only feeds the debug log below.
        String infoText = StringDecoder2.decode(new byte[]{}, 139) + btnText
                + StringDecoder.decode(new byte[]{}, 182)
                + feedAdData.getBrand();
        Logger.debug(StringDecoder2.decode(new byte[]{}, 174), infoText);
        adData.setCallToAction(feedAdData.getCTAText());

        adData.setTitle(feedAdData.getTitle());
        adData.advertiser = feedAdData.getBrand();
        adData.setDescription(feedAdData.getDescription());
        // A null or empty description falls back to the title.
        if (TextUtils.isEmpty(adData.getDescription())) {
            adData.setDescription(feedAdData.getTitle());
        }
        adData.setIconUrl(feedAdData.getIcon().getUrl());
        adData.setSource(StringDecoder2.decode(new byte[]{}, 130));

        List<String> urls = new ArrayList<>();
        // Image URLs are collected in the SDK's list order.
        for (MMAdImage image : feedAdData.getImageList()) {
            urls.add(image.getUrl());
        }
        adData.addImageUrls(urls);

        slot.setRenderer(new FeedAdReloadCallback(this));
        adData.setAdRenderer(new FeedAdRenderCallback(this, adData));
        adData.setViewRenderer(new FeedAdRefreshCallback(this, adData));
        // A video view takes priority. Without one, the ad is rejected as a load error only when
        // it has no image, no image URLs and no call-to-action text; any one of these is enough to
        // keep it.
        View mediaView = feedAdData.getVideoView(this.activity);
        if (mediaView != null) {
            adData.setMediaView(mediaView);
        } else {
            if (adData.getAdImage() == null && adData.getImageUrls().size() == 0 && TextUtils.isEmpty(adData.getCallToAction())) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 140), StringDecoder2.decode(new byte[]{}, 27));
                slot.onLoadError(StringDecoder2.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 241),
                        StringDecoder.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 39));
                return;
            }
        }
        // The entry goes into the manager's map before onAdReady, so it is already there when the
        // slot reacts. A later load for the same slot id replaces the earlier entry.
        FeedAdManager.getFeedHolders(this.manager).put(slot.getId(), adData);
        slot.onAdReady(adData);
    }
}
