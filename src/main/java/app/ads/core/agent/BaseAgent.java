package app.ads.core.agent;

// Base of an ad plug-in's per-format agents.
public abstract class BaseAgent {
    // Told the payload of a request that timed out.
    public void report(String payload) {
    }
}
