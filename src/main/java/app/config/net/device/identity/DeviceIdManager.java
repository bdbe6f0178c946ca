/*
 * Keeps a device id and a paired device key in preferences. getDeviceId returns the stored id;
 * with none stored and the app in the foreground, it waits until more than 1500 ms after its first
 * such call and then lets cacheDeviceId fill one in. cacheDeviceId keeps a valid stored id, else
 * derives one from a valid candidate or, where allowed, from generateDeviceId's chain of device
 * sources, and writes id and key through PrefsStore's MMKV. Derived ids are name-based UUIDs of
 * their seed, apart from a fixed last fallback.
 */
package app.config.net.device.identity;

import android.os.Build;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;

import java.util.UUID;
import java.util.regex.Pattern;

import app.config.net.util.loader.Logger;
import app.config.net.util.loader.Base64Util;
import app.config.net.util.loader.PrefsStore;
import app.bootstrap.ActivityHolder;
import app.strings.encoded.codec.decoder.StringCipher;
import app.strings.encoded.codec.decoder.TextCipher;

public class DeviceIdManager {

    public static DeviceIdManager instance;

    public String deviceId;
    public String deviceKey;
    /**
     * 0 means the wait in getDeviceId has not begun; once set, it is never moved forward.
     */
    public long lastReadMillis;
    /**
     * Raised by each late getDeviceId retry and by cacheDeviceId's first call without a candidate;
     * once above 0, it lets cacheDeviceId act even without a candidate.
     */
    public int retryCount;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public String getDeviceId() {
        deviceId = PrefsStore.getString(StringCipher.decode(new byte[]{}, 170), "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // For example, a first foreground call at 10,000 ms only records the time. At 11,000 ms
        // the gap is 1000, so nothing happens; at 11,600 ms it is 1600, above 1500, so a retry
        // runs with force. Later calls retry too, because the start time stays put.
        if (ActivityHolder.getInstance().isForeground()) {
            long lastRead = this.lastReadMillis;
            long currentTimeMillis = System.currentTimeMillis();
            if (lastRead == 0) {
                this.lastReadMillis = currentTimeMillis;
            } else if (currentTimeMillis - this.lastReadMillis > 1500) {
                this.retryCount++;
                cacheDeviceId(DeviceInfo.getStoredDeviceId(), true);
            }
        }
        return deviceId;
    }

    public void updateDeviceId(String candidateId) {
        cacheDeviceId(candidateId, false);
    }

    /**
     * The key is read once into the field, from MMKV or else a fixed decoded text, and returned as
     * Base64 without line breaks; a key "ab" (bytes 0x61 0x62) gives "YWI=".
     */
    public String getEncodedDeviceKey() {
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = PrefsStore.getMMKV().getString(StringCipher.decode(new byte[]{}, 31), "");
            if (TextUtils.isEmpty(deviceKey)) {
                deviceKey = TextCipher.decode(new byte[]{}, 63);
            }
        }
        String encode = Base64Util.encode(deviceKey.getBytes());
        Logger.debugText(StringCipher.decode(new byte[]{}, 38), StringCipher.decode(new byte[]{}, 180) + encode);
        return encode;
    }

    public void cacheDeviceId(String candidateId, boolean force) {
        deviceId = PrefsStore.getString(StringCipher.decode(new byte[]{}, 7), "");
        // A valid stored id wins over any candidate.
        if (isValidId(deviceId)) {
            return;
        }
        // The first call with no candidate and no earlier retry only counts: retryCount goes from
        // 0 to 1 and nothing is stored, so the next call goes on into this branch.
        if (retryCount > 0 || !TextUtils.isEmpty(candidateId)) {
            Logger.debugText(TextCipher.decode(new byte[]{}, 22), TextCipher.decode(new byte[]{}, 111) + candidateId);
            if (!isValidId(candidateId)) {
                // An invalid candidate leads to generation only when an activity is held or force
                // is set; otherwise the id stays as read.
                if (ActivityHolder.getInstance().getActivity() != null || force) {
                    generateDeviceId();
                    return;
                }
                return;
            }
            deviceKey = TextCipher.decode(new byte[]{}, 39);
            // nameUUIDFromBytes gives a type 3 (MD5) UUID of the bytes, so the same candidate
            // always yields the same id.
            deviceId = UUID.nameUUIDFromBytes(candidateId.getBytes()).toString();
            PrefsStore.getMMKV().putString(TextCipher.decode(new byte[]{}, 178), deviceId);
            PrefsStore.getMMKV().putString(StringCipher.decode(new byte[]{}, 81), deviceKey);
            return;
        }
        retryCount++;
    }

    // Tries each device identifier source in turn until the id passes isValidId.
    public final void generateDeviceId() {
        // Below Android 8.0 (API 26), the first seed is the stored device key followed by the
        // hardware text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            StringBuilder sb = new StringBuilder();
            sb.append(DeviceInfo.getStoredDeviceKey());
            sb.append(DeviceInfo.getHardware());
            String hardwareSeed = sb.toString();
            if (!TextUtils.isEmpty(hardwareSeed)) {
                deviceKey = DeviceInfo.getHardware() + StringCipher.decode(new byte[]{}, 37);
                deviceId = UUID.nameUUIDFromBytes(hardwareSeed.getBytes()).toString();
            }
            Logger.debugText(StringCipher.decode(new byte[]{}, 90), StringCipher.decode(new byte[]{}, 53) + hardwareSeed);
        }
        // Each later step runs only while the id is still invalid, so the first source that gives
        // a valid id keeps it together with the key it wrote.
        if (!isValidId(deviceId)) {
            String channelId = DeviceInfo.getChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                deviceKey = channelId + TextCipher.decode(new byte[]{}, 84);
                deviceId = UUID.nameUUIDFromBytes(channelId.getBytes()).toString();
            }
            Logger.debugText(StringCipher.decode(new byte[]{}, 51), TextCipher.decode(new byte[]{}, 250) + channelId);
        }
        if (!isValidId(deviceId)) {
            String token = DeviceInfo.getOrCreateToken();
            if (!TextUtils.isEmpty(token)) {
                deviceKey = token + StringCipher.decode(new byte[]{}, 206);
                deviceId = UUID.nameUUIDFromBytes(token.getBytes()).toString();
            }
            Logger.debugText(StringCipher.decode(new byte[]{}, 83), TextCipher.decode(new byte[]{}, 148) + token);
        }
        if (!isValidId(deviceId)) {
            String brand = DeviceInfo.getBrand();
            // This step applies only to brands whose lower-cased name equals one of two decoded
            // names.
            if (!TextUtils.isEmpty(brand) && ((brand.toLowerCase().equals(StringCipher.decode(new byte[]{}, 172)) || brand.toLowerCase().equals(TextCipher.decode(new byte[]{}, 30))))) {
                String propertySeed = DeviceInfo.getSystemProperty("") + DeviceInfo.getHardware();
                if (!TextUtils.isEmpty(propertySeed)) {
                    deviceKey = DeviceInfo.getHardware() + StringCipher.decode(new byte[]{}, 203);
                    deviceId = UUID.nameUUIDFromBytes(propertySeed.getBytes()).toString();
                }
                Logger.debugText(StringCipher.decode(new byte[]{}, 167), TextCipher.decode(new byte[]{}, 130) + propertySeed);
            }
        }
        // From API 26 on, the serial number plus the build id is tried, unless the serial is empty
        // or equals one decoded marker text.
        if (!isValidId(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String serialNumber = DeviceInfo.getSerialNumber();
            if (!TextUtils.isEmpty(serialNumber) && !serialNumber.equals(TextCipher.decode(new byte[]{}, 182))) {
                String serialSeed = DeviceInfo.getSerialNumber() + DeviceInfo.getBuildId();
                if (!TextUtils.isEmpty(serialSeed)) {
                    deviceKey = DeviceInfo.getBuildId() + StringCipher.decode(new byte[]{}, 153);
                    deviceId = UUID.nameUUIDFromBytes(serialSeed.getBytes()).toString();
                }
                Logger.debugText(StringCipher.decode(new byte[]{}, 164), StringCipher.decode(new byte[]{}, 134) + serialSeed);
            }
        }
        if (!isValidId(deviceId)) {
            String bootSeed = DeviceInfo.getBootTimeMillis() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(bootSeed)) {
                deviceKey = DeviceInfo.getHardware() + StringCipher.decode(new byte[]{}, 176);
                deviceId = UUID.nameUUIDFromBytes(bootSeed.getBytes()).toString();
            }
            Logger.debugText(TextCipher.decode(new byte[]{}, 229), TextCipher.decode(new byte[]{}, 252) + bootSeed);
        }
        if (!isValidId(deviceId)) {
            Logger.debugText(StringCipher.decode(new byte[]{}, 179), TextCipher.decode(new byte[]{}, 207));
            // The last fallback is a fixed decoded text, not a UUID.
            deviceId = TextCipher.decode(new byte[]{}, 37);
        }
        // Stored unless the id equals one particular decoded text.
        if (!deviceId.equals(TextCipher.decode(new byte[]{}, 226))) {
            PrefsStore.getMMKV().putString(TextCipher.decode(new byte[]{}, 64), deviceId);
            PrefsStore.getMMKV().putString(TextCipher.decode(new byte[]{}, 238), deviceKey);
        }
    }

    public boolean isValidId(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Valid means non-empty and not wholly matching the decoded pattern.
            if ((!Pattern.compile(StringCipher.decode(new byte[]{}, 64)).matcher(id).matches())) {
                return true;
            }
        }
        return false;
    }
}
