// Stand-in for a feed ad: holds its creatives; registerView reports shown, clicks on the click views, and plays its video.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);
        void onAdShown(MMFeedAd ad);
        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);
        void onProgressUpdate(long current, long duration);
        void onVideoCompleted();
        void onVideoStart();
        void onVideoPause();
        void onVideoResume();
        void onVideoError(MMAdError error);
    }

    public String title, description, ctaText, brand;
    public MMAdImage icon;
    public List<MMAdImage> images = new ArrayList<>();
    public Bitmap adLogo;
    public View videoView;
    public boolean destroyed;

    public Bitmap getAdLogo() { return adLogo; }
    public String getCTAText() { return ctaText; }
    public String getBrand() { return brand; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public MMAdImage getIcon() { return icon; }
    public List<MMAdImage> getImageList() { return images; }
    public View getVideoView(Context context) { return videoView; }

    public void destroy() { destroyed = true; }

    public void registerView(Context context, ViewGroup container, View clickView, List<View> clickViews,
            List<View> creativeViews, FrameLayout.LayoutParams params,
            final FeedAdInteractionListener listener, final FeedAdVideoListener videoListener) {
        if (destroyed) {
            listener.onAdError(this, new MMAdError(MMAdError.NO_FILL, "ad destroyed"));
            return;
        }
        View.OnClickListener click = v -> listener.onAdClicked(MMFeedAd.this);
        for (View v : clickViews) if (v != null) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) if (v != null) v.setOnClickListener(click);
        listener.onAdShown(this);
        if (videoView != null && videoListener != null) {
            MMAdBase.post(() -> {
                videoListener.onVideoLoaded(15);
                videoListener.onVideoStart();
                videoListener.onVideoCompleted();
            });
        }
    }
}
