/*
 * Static pass-throughs to PrefsStore for string, int and boolean values, so callers share one
 * store and its keys. Only strings and ints can be read back through this class.
 */
package sdk.core.common.base.util;

import app.config.net.util.loader.PrefsStore;

// Another name of app.config.net.util.loader.PrefsStore.
public final class PrefsUtil {
    public static String getString(String key, String defaultValue) {
        return PrefsStore.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        PrefsStore.putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsStore.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        PrefsStore.putInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsStore.putBoolean(key, value);
    }
}
