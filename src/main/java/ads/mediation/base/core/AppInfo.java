package ads.mediation.base.core;

import java.util.HashMap;

// Counts the ad requests sent to the plug-ins, per ad type.
public class AppInfo {
    private static final AppInfo instance = new AppInfo();
    public final HashMap<String, Integer> requests = new HashMap<>();

    public static AppInfo getInstance() {
        return instance;
    }

    public void setState(String adType) {
        Integer count = requests.get(adType);
        requests.put(adType, count == null ? 1 : count + 1);
    }
}
