/*
 * Forwards the splash agent's calls to SplashAdManager or to the slot itself. requestAd starts a
 * load, loadAd also registers a callback first, and releaseAd detaches the slot. destroyAd closes
 * the slot and drops it from the listener hub.
 */
package ad.splash;

import ads.mediation.base.AdSlot;
import ads.sdk.mediation.base.AdAgent;
import ads.sdk.mediation.base.AdAgent.AdCallback;

public class SplashAdHandler {


    /**
     * Every code id is accepted, including none at all.
     */
    public boolean isEnabled(String... codeId) {
        return true;
    }

    public void requestAd(AdSlot adRequest) {
        SplashAdManager.getInstance().start(adRequest);
    }

    public void showAd(AdSlot adRequest) {
        adRequest.show();
    }

    public void releaseAd(AdSlot adRequest) {
        SplashAdManager.getInstance().onDetach(adRequest);
    }

    public void destroyAd(AdSlot adRequest) {
        // A null slot is ignored.
        if (adRequest != null) {
            adRequest.destroy();
            AdAgent.getManager().removeAd(adRequest.getAdKey());
        }
    }

    public void loadAd(AdSlot adRequest, AdCallback adCallback) {
        SplashAdManager.getInstance().startWithView(adRequest, adCallback);
    }
}
