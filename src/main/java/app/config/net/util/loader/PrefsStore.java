/*
 * Keeps key-value settings in one multi-process MMKV instance whose ID is decoded once at class
 * load. init sets up MMKV when no root directory is configured and runs migrate on the first call.
 * It then starts SessionTimer's shared instance on every call. Each accessor reopens the instance
 * through getMMKV, so all of them require MMKV to be initialized first.
 */
package app.config.net.util.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.core.internal.util.text.StringDecoder;
import app.core.internal.util.text.StringDecoder2;

public final class PrefsStore {

    private static final String mmkvId = new String(decode(new byte[]{}, 29));
    private static boolean initialized = false;

    private PrefsStore() {
    }

    // One-time move of older stored values into this MMKV store
    private static void migrate(Context context) {
        // Runs only while the int under the first key is 0 and the boolean under the second is
        // false. Then, depending on an int in the default MMKV instance, it either copies one int
        // over or imports a whole SharedPreferences file, and writes a boolean to mark the pass.
        if (getInt(StringDecoder.decode(new byte[]{}, 33), 0) == 0) {
            if (!getBoolean(StringDecoder.decode(new byte[]{}, 7), false)) {
                if (MMKV.defaultMMKV().getInt(StringDecoder2.decode(new byte[]{}, 127), 0) == 0) {
                    int old = MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[]{}, 106), 0);
                    putInt(StringDecoder.decode(new byte[]{}, 150), old);
                } else {
                    SharedPreferences old = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 123), Context.MODE_PRIVATE);
                    getMMKV().importFromSharedPreferences(old);
                }
                putBoolean(StringDecoder2.decode(new byte[]{}, 132), true);
            }
        }
    }

    // XORs each byte with its predecessor, then the first byte with the key
    private static byte[] decode(byte[] arrstring, Integer num) {
        // Empty input comes back unchanged; otherwise the array is altered in place and the same
        // object is returned.
        if (arrstring.length == 0) {
            return arrstring;
        }
        // Walking from the end lets each byte use its predecessor's stored value before that one
        // changes, so {1, 2, 3} with key 5 becomes {4, 3, 1}.
        for(int i = arrstring.length - 1; i > 0; i--) {
            arrstring[i] ^= arrstring[i - 1];
        }

        arrstring[0] ^= num;
        return arrstring;
    }
    
    public static void init(Context context) {
        // The flag is set only after this block, so if migration throws, it stays false and the
        // next call retries.
        if (!initialized) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrate(context);
        }
        // Outside the guard, so SessionTimer's init runs on every call to this method.
        SessionTimer.shared().init();
        initialized = true;
    }

    public static MMKV getMMKV() {
        // Looked up by ID on each call rather than cached; MULTI_PROCESS_MODE lets other processes
        // of the app share the same file.
        return MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    public static void clear() {
        // Wipes every key in this instance, including values written by migrate.
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMMKV().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return getMMKV().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

}
