/*
 * Wraps one private SharedPreferences file, held in a static field, as typed get and put calls
 * keyed by tag plus item. init must run before any other call, since every accessor reads the
 * field directly and a null field throws NullPointerException. Scalar puts write with commit,
 * while string sets and JSON maps go through apply and use the tag alone as key. A JSON map is
 * stored as one string and read back as nested string maps.
 */
package app.config.net.util.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.internal.util.text.StringDecoder;

public class EventLogger {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first call binds the file; later calls, even with another context, keep the
        // existing instance.
        if (preferences == null)
            preferences = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 124), Context.MODE_PRIVATE);
    }

    public static boolean contains(String tag, String item) {
        return preferences.contains(buildKey(tag, item));
    }

    /**
     * Keys are plain concatenation with no separator, so ("ad", "Shown") gives "adShown", and
     * ("a", "bc") and ("ab", "c") share the key "abc".
     */
    public static String buildKey(String tag, String item) {
        return tag + item;
    }

    public static boolean getBoolean(String tag, String item, boolean defVal) {
        return preferences.getBoolean(buildKey(tag, item), defVal);
    }

    public static void putBoolean(String tag, String item, boolean val) {
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        editor.putBoolean(buildKey(tag, item), val).commit();
    }

    public static int getInt(String tag, String item, int defVal) {
        return preferences.getInt(buildKey(tag, item), defVal);
    }

    public static long getLong(String tag, String item, long defVal) {
        return preferences.getLong(buildKey(tag, item), defVal);
    }

    public static void putLong(String tag, String item, long val) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(buildKey(tag, item), val).commit();
    }

    public static void putInt(String tag, String item, int val) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(buildKey(tag, item), val).commit();
    }

    public static String getString(String tag, String item, String defVal) {
        return preferences.getString(buildKey(tag, item), defVal);
    }

    public static Set<String> getStringSet(String tag, Set<String> defVal) {
        return preferences.getStringSet(tag, defVal);
    }

    public static void putString(String tag, String item, String val) {
        preferences.edit().putString(buildKey(tag, item), val).commit();
    }

    public static void putStringSet(String tag, Set<String> val) {
        // apply queues the write in the background, unlike the commit used by the scalar puts.
        preferences.edit().putStringSet(tag, val).apply();
    }

    /**
     * 存入JSON格式对象
     */
    public static <K, V> void putJsonMap(String tag, Map<K, V> map) {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // JSONObject(Map) converts the map's entries; if that throws, the editor is still
            // applied with nothing staged, leaving any previous value in place.
            String json = new JSONObject(map).toString();
            editor.putString(tag, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public static HashMap<String, HashMap<String, String>> getNestedMap(String tag){
        // Returns null when nothing is stored under the tag or the stored string is empty.
        // Otherwise each top-level value is read as a string and parsed as a flat JSON object.
        String json = preferences.getString(tag,"");
        if(json.length() > 0){
            HashMap<String, HashMap<String, String>> result = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    result.put(key, parseStringMap(jsonObject.getString(key)));
                }
            } catch (JSONException e) {
                // A parse failure is printed and the entries gathered so far are returned.
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    public static HashMap<String, String> parseStringMap(String jsonStr) {
        HashMap<String, String> result = new HashMap<String, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                // getString coerces numbers and booleans to text, so {"n":1} maps n to "1"; nested
                // objects come back as their JSON text.
                result.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed input yields an empty or partly filled map instead of an exception.
        return result;
    }

    /**
     * Same key scheme and storage as putString.
     */
    public static void logEvent(String tag, String item, String val) {
        putString(tag, item, val);
    }

    public static void logEvent(String tag, String item, int val) {
        putInt(tag, item, val);
    }

    /**
     * Plain getInt lookup under tag plus item, returning defVal when absent.
     */
    public static int resolveResId(String tag, String item, int defVal) {
        return getInt(tag, item, defVal);
    }

    public static HashMap<String, String> parseParams(String jsonStr) {
        return parseStringMap(jsonStr);
    }
}
