package app.core.ads.nativead.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import ads.mediation.base.ActivityHolder;
import ui.ad.video.widget.NativeAdData;
import ui.ad.video.widget.NativeAdView;

// Renders a native ad's view for a screen, with the ad's advertiser and logo line below it.
public class AdManager {
    public final NativeAdView view;

    public AdManager(Activity activity, NativeAdData data) {
        view = new NativeAdView(activity, data);
    }

    public void setRenderListener(ActivityHolder listener) {
        view.bindAdSlot(listener);
    }

    public View getBottomView() {
        LinearLayout bottom = new LinearLayout(view.getContext());
        view.setGGLogo(bottom);
        return bottom;
    }

    public void release() {
        view.release();
    }
}
