package app.config.net.util.loader;

import org.json.JSONObject;

// Reads JSON values, giving the default when the key is missing or of another type.
public final class JsonUtils {
	public static String getString(JSONObject data, String key, String defaultValue) {
		return data == null ? defaultValue : data.optString(key, defaultValue);
	}

	public static int getInt(JSONObject data, String key, int defaultValue) {
		return data == null ? defaultValue : data.optInt(key, defaultValue);
	}
}
