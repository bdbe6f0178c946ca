package ad.splash;

import ads.sdk.loader.request.AdCallback;
import ads.sdk.loader.request.AdRegistry;
import ads.sdk.loader.request.AdRequest;

public class AdHandler {


    public boolean isEnabled(String... codeId) {
        return true;
    }

    public void requestAd(AdRequest adRequest) {
        SplashAdManager.getInstance().start(adRequest);
    }

    public void showAd(AdRequest adRequest) {
        adRequest.show();
    }

    public void releaseAd(AdRequest adRequest) {
        SplashAdManager.getInstance().onDetach(adRequest);
    }

    public void destroyAd(AdRequest adRequest) {
        if (adRequest != null) {
            adRequest.destroy();
            AdRegistry.getInstance().unregister(adRequest.getAdKey());
        }
    }

    public void loadAd(AdRequest adRequest, AdCallback adCallback) {
        SplashAdManager.getInstance().startWithView(adRequest, adCallback);
    }
}
