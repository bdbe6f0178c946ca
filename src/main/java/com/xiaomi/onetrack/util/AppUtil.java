/*
 * Reads and writes the pipeline's saved values in the private SharedPreferences file track_prefs,
 * and reads the app's version and process name from the platform. Every accessor reaches the
 * preferences through AppContext.getContext, so AppContext.init must have run before any of them
 * is called. Writes use apply, which updates memory at once and saves to disk in the background.
 * Keys that were never written read back as an empty string or 0.
 */
package com.xiaomi.onetrack.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.xiaomi.onetrack.context.AppContext;

/**
 * The pipeline's stored values (cloud config, secrets, times) and the app's own facts.
 */
public class AppUtil {
    private static final String PREFS = "track_prefs";
    private static final String KEY_CONFIG = "cloud_config";
    private static final String KEY_CONFIG_VERSION = "cloud_config_version";
    private static final String KEY_CONFIG_EXPIRE = "cloud_config_expire";
    private static final String KEY_SECRETS = "secrets";
    private static final String KEY_SECRETS_TIME = "secrets_time";
    private static final String KEY_EVENT_TIME = "event_time";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCachedConfig() {
        return prefs().getString(KEY_CONFIG, "");
    }

    public static void saveConfigJson(String json) {
        prefs().edit().putString(KEY_CONFIG, json).apply();
    }

    public static void saveConfigVersion(String version) {
        prefs().edit().putString(KEY_CONFIG_VERSION, version).apply();
    }

    public static long getConfigExpireTime() {
        return prefs().getLong(KEY_CONFIG_EXPIRE, 0L);
    }

    public static void setConfigExpireTime(long time) {
        prefs().edit().putLong(KEY_CONFIG_EXPIRE, time).apply();
    }

    public static void storeConfig(String cipherText) {
        // Saves the text exactly as given; any encryption has to happen before this call.
        prefs().edit().putString(KEY_SECRETS, cipherText).apply();
    }

    public static String getStoredConfig() {
        return prefs().getString(KEY_SECRETS, "");
    }

    public static void storeFetchTime(long time) {
        prefs().edit().putLong(KEY_SECRETS_TIME, time).apply();
    }

    public static void updateEventTime(long time) {
        prefs().edit().putLong(KEY_EVENT_TIME, time).apply();
    }

    private static PackageInfo packageInfo() {
        try {
            Context ctx = AppContext.getContext();
            // Flag 0 asks for no extra package data; any exception, including one from a missing
            // context, gives null.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        // versionCode is the integer build number, so 42 becomes "42"; the result is empty when
        // package info is unavailable.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getProcessName() {
        // Application.getProcessName exists only from API 28; older systems report the package
        // name instead, which is the default name of the app's main process.
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : AppContext.getPackageName();
    }
}
