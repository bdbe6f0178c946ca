/*
 * When the slot asks to reload, destroys the slot's current SDK ad and drops its stored data; it
 * does not request a replacement itself.
 */
package ad.splash;

import ads.mediation.base.AdSlot;

public class FeedAdReloadCallback implements AdSlot.ReloadCallback {

    public final FeedAdLoadListener listener;

    public FeedAdReloadCallback(FeedAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void reload() {
        listener.manager.destroyAd(listener.slot);
    }
}
