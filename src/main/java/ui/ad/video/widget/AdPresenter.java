/*
 * Holds one native ad's assets (text, bitmaps, media view, image URLs) in public fields and hands
 * drawing to whichever renderer callback is set. Both render paths call their renderer if present.
 * Then, when a slot exists with an id other than -1, they tag the slot with a type and a platform
 * string chosen by isVideoSlot and mark it rendered. release() resets the slot, recycles the icon
 * and drops most references before calling releaseAd on the slot.
 */
package ui.ad.video.widget;

import ads.mediation.base.AdSlot;

import app.config.net.util.loader.Logger;

import ui.common.text.codec.decode.StringDecoder;
import ui.common.text.codec.decode.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdPresenter {

    public String advertiser;
    /**
     * Despite its name, this holds a VideoAdListener, not a NativeAdBinder. Nothing here invokes
     * it, and release clears it.
     */
    public VideoAdListener nativeBinder;
    public Bitmap icon;

    public String getBody() { return body; }

    public String getDescription() {
        return description;
    }

    public View getMediaView() {
        return mediaView;
    }
    public String headline;
    public String body;
    public String callToAction;
    public Bitmap image;
    public String description;
    public View mediaView;
    public Object extraData;

    public String title;
    public AdRenderer adRenderer;
    public ViewRenderer viewRenderer;
    /**
     * Starts as an empty list so callers can add URLs without a null check. After release it is
     * null, so getImageUrls then returns null.
     */
    public List<String> imageUrls = new ArrayList<>();
    public AdSlot adData;
    public AdTracker adTracker;
    public AdSettings adView;

    public AdPresenter() {

    }

    /**
     * Only the slot is kept. Without a slot, both render methods skip the tagging step.
     */
    public AdPresenter(Context context, AdSlot adData) {
        this.adData = adData;
    }

    public String getHeadline() { return headline;  }
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Tagging does not depend on adRenderer, so a slot can be marked rendered even when no
     * renderer is set and nothing is drawn.
     */
    public void renderWithBinder(NativeAdBinder binder, List<View> clickables, FrameLayout.LayoutParams params) {
        if (adRenderer != null) {
            adRenderer.render(binder, clickables, params);
        }
        // A null slot or a slot id of -1 skips both setAdClasses and markRendered.
        if (adData != null && adData.getSlotId() != -1) {
            String adType = adData.isVideoSlot() ? StringDecoder2.decode(new byte[]{}, 211)
                    : StringDecoder.decode(new byte[]{}, 70);
            String platform = adData.isVideoSlot() ? StringDecoder2.decode(new byte[]{}, 42)
                    : StringDecoder.decode(new byte[]{}, 98);
            // The type string is passed first and the platform second. Both are chosen only by
            // isVideoSlot.
            adData.setAdClasses(adType, platform);
            adData.markRendered();
        }
    }
    /**
     * Follows the same steps as renderWithBinder, but draws through viewRenderer into a ViewGroup.
     */
    public void renderInGroup(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams mediaParams) {
        if (viewRenderer != null) {
            viewRenderer.render(adContainer, clickViews, mediaParams);
        }
        if (adData != null && adData.getSlotId() != -1) {
            String adType = adData.isVideoSlot() ? StringDecoder.decode(new byte[]{}, 201)
                    : StringDecoder.decode(new byte[]{}, 242);
            String platform = adData.isVideoSlot() ? StringDecoder2.decode(new byte[]{}, 110)
                    : StringDecoder.decode(new byte[]{}, 36);
            adData.setAdClasses(adType, platform);
            adData.markRendered();
        }
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void release() {
        // The slot is reset before any references are dropped, and releaseAd runs near the end,
        // after the renderer and tracker fields are cleared.
        if (adData != null) adData.reset();
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 31),
                StringDecoder.decode(new byte[]{}, 184));

        // Only the icon bitmap is recycled; image is just dereferenced. The isRecycled check means
        // an icon that is already recycled is left alone.
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
        image = null;
        if (extraData != null) extraData = null;
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (adTracker != null) adTracker = null;
        if (viewRenderer != null) viewRenderer = null;
        if (adView != null) adView = null;
        if (nativeBinder != null) nativeBinder = null;
        if (adData != null) adData.releaseAd();
        if (mediaView != null) mediaView = null;
    }

    public void setAdView(AdSettings adView) { this.adView = adView; }

    // the ad-slot image loader compares the ad view as text
    public CharSequence getAdView() { return adView == null ? null : adView.toString(); }

    public Bitmap getIcon() { return icon;  }

    public String getTitle() { return title; }

    public String getCallToAction() { return callToAction; }

    /**
     * Null or FrameLayout params pass through as they are. Any other params are copied with the
     * FrameLayout copy constructor; for example, width MATCH_PARENT and height 200 become
     * FrameLayout params with the same width and height.
     */
    public void renderInGroupCompat(ViewGroup adContainer, List<View> clickViews, ViewGroup.LayoutParams layoutParams) {
        renderInGroup(adContainer, clickViews, layoutParams == null || layoutParams instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) layoutParams : new FrameLayout.LayoutParams(layoutParams));
    }

    public Bitmap getImage() {
        return image;
    }

    public AdSlot getAdData() { return adData; }

    public String getAdvertiser() {
        return advertiser;
    }

    public interface AdRenderer {
        void render(NativeAdBinder binder, List<View> clickView, FrameLayout.LayoutParams params);
    }

    public interface ViewRenderer {
        void render(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    /**
     * Declares no methods, so it is held only as a reference and cleared in release.
     */
    public interface AdTracker {}

    /**
     * Declares no methods. getAdView exposes only its toString text.
     */
    public interface AdSettings {}

    /**
     * Playback callbacks for a video ad. An instance is stored in nativeBinder.
     */
    public interface VideoAdListener {
        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoLoad();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoAdError(int errorCode, String description);
    }

}
