package app.deeplink;

import java.util.HashMap;

// Keeps the parameters the last deeplink brought, and whether ads are to be hidden (1).
public class AdManager {
    private static final AdManager instance = new AdManager();
    public int hideAdFlag;
    public HashMap<String, String> deeplinkParams = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams = params;
    }
}
