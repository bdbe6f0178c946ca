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
    public static SharedPreferences containerCache;

    public static void init(Context context) {
        if (containerCache == null)
            containerCache = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 124), Context.MODE_PRIVATE);
    }

    public static boolean contains(String tag, String item) {
        return containerCache.contains(buildKey(tag, item));
    }

    public static String buildKey(String tag, String item) {
        return tag + item;
    }

    public static boolean getBoolean(String tag, String item, boolean defVal) {
        return containerCache.getBoolean(buildKey(tag, item), defVal);
    }

    public static void putBoolean(String tag, String item, boolean val) {
        SharedPreferences.Editor editor = containerCache.edit();
        editor.putBoolean(buildKey(tag, item), val).commit();
    }

    public static int getInt(String tag, String item, int defVal) {
        return containerCache.getInt(buildKey(tag, item), defVal);
    }

    public static long getLong(String tag, String item, long defVal) {
        return containerCache.getLong(buildKey(tag, item), defVal);
    }

    public static void putLong(String tag, String item, long val) {
        SharedPreferences.Editor editor = containerCache.edit();
        editor.putLong(buildKey(tag, item), val).commit();
    }

    public static void putInt(String tag, String item, int val) {
        SharedPreferences.Editor editor = containerCache.edit();
        editor.putInt(buildKey(tag, item), val).commit();
    }

    public static String getString(String tag, String item, String defVal) {
        return containerCache.getString(buildKey(tag, item), defVal);
    }

    public static Set<String> getStringSet(String tag, Set<String> defVal) {
        return containerCache.getStringSet(tag, defVal);
    }

    public static void putString(String tag, String item, String val) {
        containerCache.edit().putString(buildKey(tag, item), val).commit();
    }

    public static void putStringSet(String tag, Set<String> val) {
        containerCache.edit().putStringSet(tag, val).apply();
    }

    /**
     * 存入JSON格式对象
     */
    public static <K, V> void putJsonMap(String tag, Map<K, V> map) {
        SharedPreferences.Editor editor = containerCache.edit();
        try {
            String json = new JSONObject(map).toString();
            editor.putString(tag, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public static HashMap<String, HashMap<String, String>> getNestedMap(String tag){
        String json = containerCache.getString(tag,"");
        if(json.length() > 0){
            HashMap<String, HashMap<String, String>> mp = new HashMap<>();
            try {
                JSONObject _goodsJson = new JSONObject(json);
                Iterator keys = _goodsJson.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    mp.put(key, parseStringMap(_goodsJson.getString(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mp;
        }
        return null;
    }

    public static HashMap<String, String> parseStringMap(String jsonStr) {
        HashMap<String, String> _goods = new HashMap<String, String>();
        JSONObject _goodsJson;
        try {
            _goodsJson = new JSONObject(jsonStr);
            Iterator keys = _goodsJson.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                _goods.put(key, _goodsJson.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _goods;
    }

    public static void logEvent(String tag, String item, String val) {
        putString(tag, item, val);
    }

    public static void logEvent(String tag, String item, int val) {
        putInt(tag, item, val);
    }

    public static int resolveResId(String tag, String item, int defVal) {
        return getInt(tag, item, defVal);
    }

    public static HashMap<String, String> parseParams(String jsonStr) {
        return parseStringMap(jsonStr);
    }
}
