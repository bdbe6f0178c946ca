/*
 * Collects device and app facts through static getters, each read fresh on every call, except the
 * token and the UUID, which are created once and kept in PrefsStore. Methods that need a Context
 * go through context(), so the application must be registered with ActivityHolder before they run.
 * Several failures come back as an empty string, -1 or 0 instead of an exception.
 */
package com.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xiaomi.onetrack.util.DeviceUtil;

import java.util.UUID;

import app.bootstrap.ActivityHolder;
import app.config.net.device.identity.DeviceIdManager;
import app.config.net.util.loader.AesCipher;
import app.config.net.util.loader.HashUtils;
import app.config.net.util.loader.PrefsStore;

// Device and app facts for ids and reports, read from the system, DeviceUtil, the device-id manager and the prefs store.
public class DeviceInfo {

    /**
     * Returns the application, so the system-service and package-manager lookups below hold no
     * activity. If it is null, each caller that calls a method on it throws NullPointerException.
     */
    static Context context() {
        return ActivityHolder.getInstance().getApplication();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getBootTimeMillis() {
        // Wall-clock time minus time since boot. For example, now at 1,000,000 ms with 400,000 ms
        // elapsed gives 600,000 ms. The result shifts if the user changes the clock.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        // On recent Android versions apps get Build.UNKNOWN here instead of the serial.
        return Build.SERIAL;
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static String getDeviceModel() {
        // Read from Build directly, while getModel asks DeviceUtil; the two need not match.
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    public static String getDeviceTag() {
        return Build.TAGS;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemProperty(String key) {
        return DeviceUtil.getSystemProperty(key);
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    // The package of the app (the CP's) that pay events name.
    public static String getCpPackageName() {
        return getPackageName();
    }

    public static String getAppVersion() {
        try {
            // Empty when the package manager doesn't know the package; versionName itself can be
            // null if the manifest sets none.
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getPackageSignature() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first certificate is hashed, as the MD5 of its hex character form. No
            // signatures gives an empty string.
            return signatures == null || signatures.length == 0 ? "" : HashUtils.md5(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Since Android 8 this value differs per app signing key and per user.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The telephony device id (IMEI), empty without the permission.
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getChannelId() {
        try {
            TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 on. Without phone-state permission it throws
            // SecurityException, which becomes the empty string below.
            String imei = telephony == null ? null : telephony.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOaid() {
        return DeviceUtil.getOaid(context());
    }

    public static String getDeviceId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public static String getDeviceKey() {
        return DeviceIdManager.getInstance().getEncodedDeviceKey();
    }

    public static String getStoredDeviceId() {
        // Reads the manager's field as it stands, without calling getDeviceId, so the result is
        // empty whenever that field is still null.
        String id = DeviceIdManager.getInstance().deviceId;
        return id == null ? "" : id;
    }

    public static String getStoredDeviceKey() {
        String key = DeviceIdManager.getInstance().deviceKey;
        return key == null ? "" : key;
    }

    public static String getHashedDeviceIdFallback() {
        String id = getDeviceId();
        // Falls back to the stored UUID when the id is null or empty, then hashes it. For example,
        // an empty id always yields the MD5 of the same UUID, because getOrCreate keeps it.
        return HashUtils.md5(id == null || id.isEmpty() ? getOrCreateUuid() : id);
    }

    public static String getOrCreateToken() {
        return getOrCreate("deviceinfo.token");
    }

    public static String getOrCreateUuid() {
        return getOrCreate("deviceinfo.uuid");
    }

    private static String getOrCreate(String key) {
        String value = PrefsStore.getString(key, "");
        // An empty stored value counts as missing, so a random UUID is made and stored. Later
        // calls return it until the prefs are cleared.
        if (value.isEmpty()) {
            value = UUID.randomUUID().toString();
            PrefsStore.putString(key, value);
        }
        return value;
    }

    public static int getStoredInt() {
        return PrefsStore.getInt("deviceinfo.int", 0);
    }

    public static String getStoredAccount() {
        return PrefsStore.getString("deviceinfo.account", "");
    }

    public static int getBatteryLevel() {
        BatteryManager manager = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        // Battery charge as a percent from 0 to 100, or -1 when the battery service is
        // unavailable.
        return manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static float getBatteryTemperature() {
        // registerReceiver with a null receiver only returns the last sticky battery broadcast.
        // Temperature comes in tenths of a degree Celsius, so 312 becomes 31.2.
        Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public static int getSystemVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Music-stream volume in device steps, not a percent; the top step depends on the device.
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @SuppressWarnings("deprecation")
    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The SSID usually comes wrapped in double quotes. Without location permission Android
        // reports a placeholder instead of the real name.
        return info == null ? "" : info.getSSID();
    }

    public static String encryptText(String text, String key) {
        // Passes text and key unchanged to AesCipher.encryptBase64, with no checks here.
        return AesCipher.encryptBase64(text, key);
    }
}
