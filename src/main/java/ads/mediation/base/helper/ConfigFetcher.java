package ads.mediation.base.helper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// Reads the engine's flat JSON messages into a key -> text map.
public class ConfigFetcher {
    // Nothing is fetched at start: every message carries its own settings.
    public static void init() {
    }

    public static HashMap<String, String> parseJson(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
