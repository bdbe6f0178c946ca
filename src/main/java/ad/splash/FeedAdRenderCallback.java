package ad.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ui.ad.video.widget.AdPresenter;
import ui.ad.video.widget.NativeAdBinder;
import ui.ad.video.widget.NativeAdData;

public class FeedAdRenderCallback implements AdPresenter.AdRenderer {
    public final FeedAdLoadListener this$1;
    public final NativeAdData val$view;

    public FeedAdRenderCallback(FeedAdLoadListener this$1, NativeAdData view) {
        this.this$1 = this$1;
        this.val$view = view;
    }

    @Override
    public void render(NativeAdBinder binder, List<View> images, FrameLayout.LayoutParams params) {
        if (FeedAdManager.getLastPosition(this.this$1.this$0) != this.this$1.val$slot.getId()) {
            FeedAdManager.setLastPosition(this.this$1.this$0, this.this$1.val$slot.getId());
            FeedAdManager.registerAdView(this.this$1.this$0, this.this$1.val$activity, this.this$1.val$slot, this.val$view, (ViewGroup) binder.getView(), images, params);
        }
    }
}
