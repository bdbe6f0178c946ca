/*
 * Declares the splash calls an ad plug-in implements. close takes no slot, and showSplash takes
 * four strings instead of an AdSlot.
 */
package app.network.client.request;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import app.ads.core.agent.BaseAgent;

// An ad plug-in's splash ads.
public abstract class SplashAgent extends BaseAgent {
    /**
     * The InitAgent this splash agent refers to; it stays null until someone assigns it.
     */
    public InitAgent initAgent;

    public abstract void loadAd(AdSlot request);

    public abstract void show(AdSlot request, AdListener listener);

    public abstract void close();

    public abstract void showSplash(String cp, String appId, String version, String callbackName);
}
