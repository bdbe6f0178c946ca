/*
 * Declares the five native-ad calls an ad plug-in implements per AdSlot: preload, load, refresh,
 * reload and timeout handling, with no show or close.
 */
package app.network.client.request;

import ads.mediation.base.AdSlot;
import app.ads.core.agent.BaseAgent;

// An ad plug-in's native (feed) ads.
public abstract class MsgAgent extends BaseAgent {
    public abstract void preload(AdSlot request);

    public abstract void loadAd(AdSlot request);

    public abstract void refresh(AdSlot request);

    public abstract void handleTimeout(AdSlot request);

    public abstract void reload(AdSlot request);
}
