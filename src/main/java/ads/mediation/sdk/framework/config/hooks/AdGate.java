package ads.mediation.sdk.framework.config.hooks;

// Blocks the ad slots it contains once ready.
public interface AdGate {
    boolean isReady();

    boolean contains(String slot);

    void loadData();
}
