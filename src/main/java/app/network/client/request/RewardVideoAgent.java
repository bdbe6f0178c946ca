/*
 * Declares the three rewarded-video calls an ad plug-in implements for an AdSlot: load, show and
 * close.
 */
package app.network.client.request;

import ads.mediation.base.AdSlot;
import app.ads.core.agent.BaseAgent;

// An ad plug-in's rewarded videos.
public abstract class RewardVideoAgent extends BaseAgent {
    public abstract void loadAd(AdSlot request);

    public abstract void show(AdSlot request);

    public abstract void close(AdSlot request);
}
