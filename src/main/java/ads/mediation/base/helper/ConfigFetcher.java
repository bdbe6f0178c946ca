package ads.mediation.base.helper;

import java.util.HashMap;

import app.config.net.util.loader.EventLogger;

// Reads the engine's flat JSON messages into a key -> text map.
public class ConfigFetcher {
    // Nothing is fetched at start: every message carries its own settings.
    public static void init() {
    }

    public static HashMap<String, String> parseJson(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        return EventLogger.parseStringMap(json);
    }
}
