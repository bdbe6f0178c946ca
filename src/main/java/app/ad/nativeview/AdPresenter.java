package app.ad.nativeview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ads.mediation.base.ActivityHolder;
import ads.mediation.base.AdSlot;
import ui.ad.video.widget.NativeAdBinder;
import ui.ad.video.widget.NativeAdData;

// Base of the self-render native-ad views: holds the ad's data and request, the views that take clicks,
// and the render steps its subclasses fill in.
public abstract class AdPresenter extends FrameLayout {
    public NativeAdData nativeAd;
    public AdSlot slot;
    public NativeAdBinder.ViewIds viewIds;
    public List<View> clickViews = new ArrayList<>();
    // set once the ad's media or image is in place
    public boolean contentReady;
    public Animator buttonAnimator;

    public AdPresenter(Context context, AttributeSet attrs, int defStyleAttr, NativeAdData data) {
        super(context, attrs, defStyleAttr);
        nativeAd = data;
        slot = data == null ? null : data.getAdData();
        initViews();
    }

    public boolean isContentReady() {
        return contentReady;
    }

    // builds the view's own children
    public abstract void initViews();

    public abstract void setImageViewParams(Bitmap bitmap);

    public abstract void setMediaViewParams(View view);

    public abstract void setAdResources(ActivityHolder holder);

    public abstract void loadAd(ActivityHolder holder, String containerName);

    public abstract void onAdLoaded(ActivityHolder holder);

    public abstract void bindTo(NativeAdBinder binder);

    // sizes and places the view's children; false when the ad can't be laid out
    public boolean layoutAd() {
        return true;
    }

    // renders the ad for the holder: layout and resources first, then the hand-over once they are in place
    public void bindAdSlot(ActivityHolder holder) {
        if (layoutAd()) {
            displayAd(holder);
        }
    }

    public void displayAd(ActivityHolder holder) {
        setAdResources(holder);
        onAdLoaded(holder);
    }

    // the container name the view is shown under
    public String getContainerName() {
        return "";
    }

    // the user clicked the ad
    public void handleAdClick() {
        if (slot != null) {
            slot.onClick();
        }
        onClick();
    }

    public void onClick() {
    }

    // makes the view with this id take the ad's clicks
    public void bindClickView(int id) {
        View view = findViewById(id);
        if (view != null && !clickViews.contains(view)) {
            clickViews.add(view);
        }
    }

    public void release() {
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (nativeAd != null) {
            nativeAd.release();
        }
    }
}
