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
    public final FeedAdManager this$0;
    public final AdSlot val$slot;
    public final Activity val$activity;

    public FeedAdLoadListener(FeedAdManager this$0, AdSlot slot, Activity activity) {
        this.this$0 = this$0;
        this.val$slot = slot;
        this.val$activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        String errorMsg = StringDecoder.decode(new byte[]{}, 135) + error.errorCode
                + StringDecoder2.decode(new byte[]{}, 225) + error.externalErrorCode
                + StringDecoder2.decode(new byte[]{}, 50) + error.errorMessage;
        Logger.error(StringDecoder.decode(new byte[]{}, 26), errorMsg);
        val$slot.onLoadError(StringDecoder2.decode(new byte[]{}, 7), "",
                error.errorCode + StringDecoder.decode(new byte[]{}, 81) + error.externalErrorCode,
                StringDecoder.decode(new byte[]{}, 228) + error.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> infos) {
        val$slot.onLoadStart();
        if (infos == null || infos.size() <= 0 || infos.get(0) == null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 242), StringDecoder2.decode(new byte[]{}, 62));
            val$slot.onNoAd("", StringDecoder.decode(new byte[]{}, 71));
            return;
        }
        MMFeedAd feedAdData = infos.get(0);
        NativeAdData place = new NativeAdData(AdController.getInstance().getApplication(), val$slot);
        // 信息流广告
        place.setExtraData(feedAdData);
        if (feedAdData.getAdLogo() != null) {
            place.setImage(feedAdData.getAdLogo());
        } else {
            Drawable drawable = this.val$activity.getResources().getDrawable(2131230951);
            place.setImage(((BitmapDrawable) drawable).getBitmap());
        }
        String btnText = feedAdData.getCTAText();
        String infoText = StringDecoder2.decode(new byte[]{}, 139) + btnText
                + StringDecoder.decode(new byte[]{}, 182)
                + feedAdData.getBrand();
        Logger.debug(StringDecoder2.decode(new byte[]{}, 174), infoText);
        place.setCallToAction(feedAdData.getCTAText());

        place.setHeadline(feedAdData.getTitle());
        place.setDescription(feedAdData.getDescription());
        if (TextUtils.isEmpty(place.getDescription())) {
            place.setDescription(feedAdData.getTitle());
        }
        place.setIconUrl(feedAdData.getIcon().getUrl());
        place.setSource(StringDecoder2.decode(new byte[]{}, 130));

        List<String> urls = new ArrayList<>();
        for (MMAdImage image : feedAdData.getImageList()) {
            urls.add(image.getUrl());
        }
        place.addImageUrls(urls);

        val$slot.setRenderer(new FeedAdReloadCallback(this));
        place.setAdRenderer(new FeedAdRenderCallback(this, place));
        place.setViewRenderer(new FeedAdRefreshCallback(this, place));
        View mediaView = feedAdData.getVideoView(this.val$activity);
        if (mediaView != null) {
            place.setMediaView(mediaView);
        } else {
            if (place.getAdImage() == null && place.getImageUrls().size() == 0 && TextUtils.isEmpty(place.getCallToAction())) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 140), StringDecoder2.decode(new byte[]{}, 27));
                val$slot.onLoadError(StringDecoder2.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 241),
                        StringDecoder.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 39));
                return;
            }
        }
        FeedAdManager.getFeedHolders(this.this$0).put(val$slot.getId(), place);
        val$slot.onAdReady(place);
    }
}
