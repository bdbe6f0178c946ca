package app.network.client.request;

import ads.mediation.base.core.AdSourceRequest;
import app.ads.core.agent.BaseAgent;

// Starts an ad plug-in's SDK; loads wait until done is set.
public abstract class InitAgent extends BaseAgent {
    public boolean done;

    public interface Callback {
    }

    public abstract void loadSource(AdSourceRequest request, Callback callback);
}
