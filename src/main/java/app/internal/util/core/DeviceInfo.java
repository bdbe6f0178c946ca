/*
 * Holds device and app details for reports in two ways. Public fields start empty or with decoded
 * defaults and are filled in by loadDeviceInfo. Getters instead read live values on every call
 * from device utilities, preference storage, config lookups and the device identity. Callers must
 * run loadDeviceInfo before reading the fields, or they see only the defaults. A lazily created
 * shared instance comes from getInstance, but several getters read ReportManager's device info or
 * DeviceInfoHolder instead of this object.
 */
package app.internal.util.core;

import android.os.Build;
import android.text.TextUtils;

import com.config.ConfigManager;
import com.deviceinfo.DeviceInfoUtils;

import java.util.Locale;

import app.analytics.schedule.ReportManager;
import app.internal.util.core.holder.DeviceInfoHolder;
import app.config.net.util.loader.PrefsStore;
import app.internal.common.device.identity.DeviceIdentity;
import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

public class DeviceInfo {

    /**
     * Created on the first getInstance call; because the field is public, other code can also
     * replace it or set it to null.
     */
    public static DeviceInfo instance;

    public static DeviceInfo getInstance() {

        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Used as a lookup key by getMmkvValue and getCountryCode, read from ReportManager's device
     * info. No code in this class assigns it, so it stays empty unless something else sets it.
     */
    public String containerCache = "";
    public String channelKey = "";
    public String packageName = "";
    public String adCache = "";
    public String bannerWidth = "";
    public String appName = "";
    public String adHolder = "";
    public String loadPluginClass = "";
    /**
     * One of two fields whose default comes from a decoder rather than an empty string;
     * loadDeviceInfo never overwrites it.
     */
    public String savedWidth = StringDecoder.decode(new byte[]{}, 156);
    public String osVersion = "";
    public String brand = "";
    public String model = "";
    public String mediaView = "";
    /**
     * Keeps this default until loadDeviceInfo replaces it with one of two decoded values.
     */
    public String actionButton = StringDecoder2.decode(new byte[]{}, 199);
    public int iconView = 0;

    public String getBrand() {
return DeviceInfoUtils.getBrand();    }

    public String getOsVersion() {
// Reads a stored preference string and returns empty when none is stored. This differs from the
// osVersion field, which loadDeviceInfo takes from Build.VERSION.RELEASE.
return PrefsStore.getString(StringDecoder2.decode(new byte[]{}, 135), "");    }

    public String getAttachView() {
return PrefsStore.getString(StringDecoder.decode(new byte[]{}, 18), "");    }

    public String getDeviceName() {
return DeviceInfoUtils.getDeviceName();    }

    public String getIdentityChannel() {
return DeviceIdentity.getIdentity().getChannelKey();    }

    public String getHashedDeviceId() {
return DeviceInfoUtils.getHashedDeviceId();    }

    public String getMmkvValue() {
// Uses containerCache from ReportManager's device info as the key, and that key is empty unless
// something has set it.
return DeviceInfoUtils.getMmkvValue(ReportManager.getDeviceInfo().containerCache);    }

    public int getSavedInt() {
// Reads a stored preference int and returns 0 when the key is missing.
return PrefsStore.getInt(StringDecoder.decode(new byte[]{}, 85), 0);    }

    public String getToken() {
return DeviceInfoUtils.getToken();    }

    public String getCarrierTypeString() {
// Turns the carrier type number into text; for example, 3 becomes "3".
return String.valueOf(DeviceInfoUtils.getCarrierType());    }

    public String getCountry() {
        String country = PrefsStore.getString(StringDecoder.decode(new byte[]{}, 250), "");
        // A stored country takes priority. If it is null or empty, the code falls back to the
        // default locale's country; for example, a default locale of en_US gives "US".
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public int getStoredInt() {
return DeviceInfoUtils.getStoredInt();    }

    public String getStoredDeviceId() {
return DeviceInfoUtils.getStoredDeviceId();    }

    public String getConfigValue() {
return ConfigManager.getConfigValue(StringDecoder.decode(new byte[]{}, 83));    }

    public String getChannel() {
// Returns the brand from DeviceInfoHolder's device info; no channel lookup is made.
return DeviceInfoHolder.getDeviceInfo().getBrand();    }

    public String getStoredValue() {
return DeviceInfoUtils.getStoredValue();    }

    public String getStoredDeviceKey() {
return DeviceInfoUtils.getStoredDeviceKey();    }

    public String getWifiSsid() {
return DeviceInfoUtils.getWifiSsid();    }

    public String getDeviceId() {
        return DeviceInfoUtils.getDeviceId();
    }

    public String getCountryCode() {
        // Calls DeviceInfoHolder's getChannel, using ReportManager's containerCache as the key.
        return DeviceInfoHolder.getDeviceInfo().getChannel(ReportManager.getDeviceInfo().containerCache);
    }

    // The channel the app gave the analytics pipeline, which the reports go through.
    public String getChannelKey() {
        return com.xiaomi.onetrack.context.AppContext.getChannel();
    }

    public String getChannel(String key) {
        // Looks the key up in ConfigManager's stored values.
        return ConfigManager.getValue(key);
    }

    public void loadDeviceInfo() {
        // Each call overwrites every field assigned below, so calling it again refreshes them.
        // savedWidth, iconView and containerCache are left untouched.
        packageName = DeviceInfoUtils.getApplication();
        // Reads channelKey through ReportManager's device info, not through this object's
        // getChannelKey.
        channelKey = ReportManager.getDeviceInfo().getChannelKey();
        adCache = DeviceInfoUtils.getAdCache();
        bannerWidth = DeviceInfoUtils.getBannerWidth();
        appName = DeviceInfoUtils.getAppName();
        adHolder = DeviceInfoUtils.getAdHolder();
        loadPluginClass = DeviceInfoUtils.getLoadPluginClass();
        // The OS version, brand and model come directly from the android.os.Build constants.
        osVersion = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        model = Build.MODEL;
        mediaView = DeviceInfoUtils.getMediaView();
        // Picks the first decoded string when the action button type is 2, and the second for any
        // other value.
        actionButton = DeviceInfoUtils.getActionButtonType() == 2?StringDecoder.decode(new byte[]{}, 23):StringDecoder.decode(new byte[]{}, 102);
    }

}
