/*
 * Static helpers with no shared state, each usable on its own. They read a version number from a
 * bundled asset, pick the first non-empty identifier from several DeviceInfo sources, and build an
 * upper-case MD5 signature over sorted request parameters. They also test whether the caller is on
 * the main thread, map a Record into a PayOrderParams, and compare a configuration value against a
 * fixed name.
 */
package app.config.xml.parsing;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;
import app.config.net.util.loader.HashUtils;
import app.config.net.util.loader.Logger;
import app.config.loader.AgreementConfig;
import app.data.model.item.Record;

public class AppInfoUtils {


    // Reads an integer from an asset file; returns 0 when it is empty or cannot be read or parsed.
    public static int readAssetVersion(Context context) {
        // Stays 0 unless parsing succeeds; both caught exceptions leave it at 0, and the finally
        // block closes the stream on every path, including the early return.
        int version = 0;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(
                    StringDecoder.decode(new byte[]{}, 193)
                            + File.separator
                            + StringDecoder2.decode(new byte[]{}, 247));
            // The whole content is taken from one read into a buffer sized by available().
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            String result = new String(buffer, StringDecoder.decode(new byte[]{}, 89));
            Logger.debug(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 157) + result);
            if (TextUtils.isEmpty(result)) {
                return 0;
            }
            // A decoded substring is removed and whitespace trimmed before parsing, so text such
            // as " 12\n" becomes 12.
            String versionText = result.replace(StringDecoder.decode(new byte[]{}, 113), "").trim();
            version = Integer.valueOf(versionText);
        } catch (IOException e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 238), StringDecoder2.decode(new byte[]{}, 122) + e);
        } catch (NumberFormatException e) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 202) + e);
        } finally {
            // Stream is still null when open() itself threw, so there is nothing to close then.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(StringDecoder2.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 209) + version);
        return version;
    }


    /**
     * Tries four DeviceInfo sources in a fixed order and returns the first that is neither null
     * nor empty; returns "" when all fail, so the result is never null.
     */
    public static String getChannel() {
        String channel = DeviceInfo.getChannelId();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = DeviceInfo.getStoredDeviceId();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = DeviceInfo.getStoredDeviceKey();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = DeviceInfo.getOrCreateUuid();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "";
    }

    // Joins the sorted non-empty entries, appends a suffix and returns the upper-case MD5 of the result.
    public static String buildSignature(HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // Copying into a TreeMap orders keys ascending, so the signature does not depend on
        // HashMap iteration order; a null key makes this copy throw NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Entries with a null or empty value are dropped, and one decoded key is always left
            // out of the signature.
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                if (!StringDecoder.decode(new byte[]{}, 12).equals(entry.getKey())) {
                    // For {b="2", a="1", c=""} the loop emits a, separator, 1, terminator, then
                    // the same for b; c is skipped.
                    sb.append(entry.getKey());
                    sb.append(StringDecoder.decode(new byte[]{}, 13));
                    sb.append(entry.getValue());
                    sb.append(StringDecoder.decode(new byte[]{}, 98));
                }
            }
        }
        // The suffix and device name come after all parameters, so the same parameters give a
        // different hash on another device.
        sb.append(StringDecoder.decode(new byte[]{}, 211));
        sb.append(DeviceInfo.getDeviceName());
        return HashUtils.md5(sb.toString()).toUpperCase();
    }

    /**
     * True only when the current thread's ID equals that of the thread owning the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Returns null for a null record; otherwise copies fields across, parsing three string fields
     * as integers.
     */
    public static PayOrderParams buildStatInfo(Record payInfo) {
        if (payInfo == null) {
            return null;
        }
        PayOrderParams statInfo = new PayOrderParams();
        String tags = payInfo.getTags();
        String date = payInfo.getDate();
        String category = payInfo.getCategory();
        statInfo.setDescription(payInfo.getTitle());
        // Empty tags and date become 0 and an empty category becomes -1; a non-numeric value
        // throws NumberFormatException, which is not caught here.
        statInfo.setCount(TextUtils.isEmpty(tags) ? 0 : Integer.valueOf(tags));
        statInfo.setMode(TextUtils.isEmpty(date) ? 0 : Integer.valueOf(date));
        statInfo.setTradeNo(payInfo.getUrl());
        statInfo.setPayType(TextUtils.isEmpty(category) ? -1 : Integer.valueOf(category));
        // Message and result code are fixed and do not come from the record.
        statInfo.setMessage(StringDecoder2.decode(new byte[]{}, 218));
        statInfo.setResultCode(0);
        return statInfo;
    }

    /**
     * A missing or empty config value counts as true; otherwise the value is lower-cased and must
     * equal a decoded name exactly.
     */
    public static boolean isSelfProcess() {
        String app = AgreementConfig.getConfig().getValue(StringDecoder.decode(new byte[]{}, 44));
        Logger.debug(StringDecoder2.decode(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 182) + app);
        if (TextUtils.isEmpty(app)) {
            return true;
        }
        String name = app.toLowerCase();
        return TextUtils.equals(StringDecoder2.decode(new byte[]{}, 167), name);
    }
}
