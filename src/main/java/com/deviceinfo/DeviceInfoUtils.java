/*
 * Static helpers that supply device, app and ad-setting values for a report bean. A few pass
 * straight through to inherited DeviceInfo methods, two read stored preferences, and the rest look
 * up ConfigManager values by fixed keys. The class adds no fields of its own, so each getter reads
 * its source afresh when called.
 */
package com.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.config.ConfigManager;

import app.config.net.util.loader.PrefsStore;

// DeviceInfo under the name the report bean uses, with the few getters only the bean reads.
public class DeviceInfoUtils extends DeviceInfo {

    public static String getHashedDeviceId() {
        return getHashedDeviceIdFallback();
    }

    public static String getToken() {
        return getOrCreateToken();
    }

    public static String getMmkvValue(String key) {
        // An absent key yields the empty-string default rather than null.
        return PrefsStore.getMMKV().getString(key, "");
    }

    public static String getStoredValue() {
        // Same empty-string default when nothing is stored under this key.
        return PrefsStore.getString("deviceinfo.value", "");
    }

    // The SIM's carrier id, or -1 (unknown) before Android 9 or without a SIM.
    public static int getCarrierType() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The null test runs first so a missing service short-circuits to -1; the SDK test keeps
        // getSimCarrierId, added in API 28, from being called on older devices.
        return telephony == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? -1 : telephony.getSimCarrierId();
    }

    public static String getApplication() {
        return getPackageName();
    }

    public static String getAppName() {
        Context context = context();
        // loadLabel gives the label declared for the application as text, which toString turns
        // into a plain String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAdCache() {
        return ConfigManager.getValue("adCache");
    }

    public static String getBannerWidth() {
        return ConfigManager.getValue("bannerWidth");
    }

    public static String getAdHolder() {
        return ConfigManager.getValue("adHolder");
    }

    public static String getLoadPluginClass() {
        return ConfigManager.getValue("loadPluginClass");
    }

    public static String getMediaView() {
        return ConfigManager.getValue("mediaView");
    }

    public static int getActionButtonType() {
        try {
            // A non-numeric or missing value ends as 0: "2" gives 2, "abc" gives 0, and null also
            // makes Integer.parseInt throw NumberFormatException.
            return Integer.parseInt(ConfigManager.getValue("actionButtonType"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
