package ad.splash;

import ads.mediation.base.AdSlot;

public class FeedAdReloadCallback implements AdSlot.ReloadCallback {

    public final FeedAdLoadListener this$1;

    public FeedAdReloadCallback(FeedAdLoadListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void reload() {
        FeedAdLoadListener listener = this.this$1;
        listener.this$0.destroyAd(listener.val$slot);
    }
}
