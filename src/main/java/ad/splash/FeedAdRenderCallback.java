/*
 * An ad renderer that performs the same once-per-slot binding as the view renderer. When the
 * manager's last bound slot id differs from this slot, it records the id and registers the
 * binder's root view as the container and click view. The rendered image views are passed as
 * creatives.
 */
package ad.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ui.ad.video.widget.AdPresenter;
import ui.ad.video.widget.NativeAdBinder;
import ui.ad.video.widget.NativeAdData;

public class FeedAdRenderCallback implements AdPresenter.AdRenderer {
    public final FeedAdLoadListener listener;
    public final NativeAdData adData;

    public FeedAdRenderCallback(FeedAdLoadListener listener, NativeAdData adData) {
        this.listener = listener;
        this.adData = adData;
    }

    @Override
    public void render(NativeAdBinder binder, List<View> images, FrameLayout.LayoutParams params) {
        // binder.getView() must be a ViewGroup, or the cast below throws.
        if (FeedAdManager.getLastPosition(this.listener.manager) != this.listener.slot.getId()) {
            FeedAdManager.setLastPosition(this.listener.manager, this.listener.slot.getId());
            FeedAdManager.registerAdView(this.listener.manager, this.listener.activity, this.listener.slot, this.adData, (ViewGroup) binder.getView(), images, params);
        }
    }
}
