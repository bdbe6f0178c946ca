/*
 * Declares the six interstitial calls an ad plug-in implements for an AdSlot: load, refresh, show,
 * display and close, plus timeout handling.
 */
package app.network.client.request;

import ads.mediation.base.AdSlot;
import app.ads.core.agent.BaseAgent;

// An ad plug-in's interstitials.
public abstract class InterstitialAgent extends BaseAgent {
    public abstract void loadAd(AdSlot request);

    public abstract void refresh(AdSlot request);

    public abstract void show(AdSlot request);

    public abstract void display(AdSlot request);

    public abstract void close(AdSlot request);

    public abstract void handleTimeout(AdSlot request);
}
