package ad.splash;

import java.util.HashMap;

import ads.mediation.base.AdSlot;
import ads.sdk.mediation.base.AdAgent;

// Keeps the splash requests that wait for their ad; a request's callback goes to the listener hub under its key.
public class SplashAdManager {
    private static final SplashAdManager instance = new SplashAdManager();
    public final HashMap<String, AdSlot> pending = new HashMap<>();

    public static SplashAdManager getInstance() {
        return instance;
    }

    public void start(AdSlot request) {
        request.prepare();
        pending.put(request.getAdKey(), request);
    }

    public void startWithView(AdSlot request, AdAgent.AdCallback callback) {
        AdAgent.getManager().callbacksByKey.put(request.getAdKey(), callback);
        start(request);
    }

    public void onDetach(AdSlot request) {
        if (pending.remove(request.getAdKey()) != null) {
            request.notifyClosed();
        }
    }
}
