/*
 * Holds the parts of one native ad on top of the state kept in AdPresenter. The loading code fills
 * it through setters, and renderers read it through getters. Several getters share one field:
 * getMediaView and getCachedView both return mediaView, and getFallbackUrl returns iconUrl.
 */
package ui.ad.video.widget;

import ads.mediation.base.AdSlot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class NativeAdData extends AdPresenter {

    @Override
    public String getDescription() {
        // Returns only what setDescription stored; setBody writes a separate field.
        return description;
    }

    @Override
    public String getHeadline() { return headline;  }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    public void setExtraData(Object data) { this.extraData = data; }

    public void setAdRenderer(AdRenderer adRenderer) { this.adRenderer = adRenderer;}

    /**
     * Title and headline are separate fields: setTitle leaves getHeadline unchanged.
     */
    public void setTitle(String adTitle) { title = adTitle; }

    public NativeAdData(Context context, AdSlot adData) { super(context, adData); }

    public void setViewRenderer(ViewRenderer viewRenderer) { this.viewRenderer = viewRenderer; }

    @Override
    public String getTitle() { return title; }

    public void addImageUrls(List<String> imageUrls) {
        // Appends rather than replaces, so two calls keep both lists in order; a null list makes
        // addAll throw NullPointerException.
        this.imageUrls.addAll(imageUrls);
    }

    public AdSlot getAdData2() { return adData; }

    public VideoAdListener getNativeBinder() { return nativeBinder; }


    // Setters
    public void setHeadline(String headline) { this.headline = headline; }

    public void setBody(String body) { this.body = body; }

    /**
     * This one view is what both getMediaView and getCachedView return.
     */
    public void setMediaView(View mediaView) { this.mediaView = mediaView; }

    public void setImage(Bitmap image) { this.image = image; }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public Object getExtraData() { return extraData; }

    /**
     * Public, and also set through setIconUrl and setSource.
     */
    public String iconUrl;
    public String source;

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    // the image to show when the ad has no image of its own
    public String getFallbackUrl() { return iconUrl; }

    public void setSource(String source) { this.source = source; }

    public Bitmap getAdImage() { return icon; }

    // the media view the small (fallback) layouts show
    public View getCachedView() { return mediaView; }

    // the cover under the media view, once loaded
    public Bitmap getBitmapMarker() { return icon; }
}
