/*
 * Declares the banner calls an ad plug-in implements for an AdSlot: load, show with an AdListener
 * for its events, and close.
 */
package app.network.client.request;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import app.ads.core.agent.BaseAgent;

// An ad plug-in's banners.
public abstract class BannerAgent extends BaseAgent {
    public abstract void loadAd(AdSlot request);

    public abstract void show(AdSlot request, AdListener listener);

    public abstract void close(AdSlot request);
}
