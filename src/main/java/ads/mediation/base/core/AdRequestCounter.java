package ads.mediation.base.core;

import java.util.HashMap;

// Counts the ad requests sent to the plug-ins, per ad type.
public class AdRequestCounter {
    private static final AdRequestCounter instance = new AdRequestCounter();
    public final HashMap<String, Integer> requests = new HashMap<>();

    public static AdRequestCounter getInstance() {
        return instance;
    }

    public void count(String adType) {
        Integer count = requests.get(adType);
        requests.put(adType, count == null ? 1 : count + 1);
    }
}
