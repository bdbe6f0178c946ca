/*
 * Obtains a pair of secret strings from a remote configuration endpoint and keeps them in memory
 * and in encrypted local storage. getSecrets asks getConfig, which tries the in-memory JSON, then
 * the stored copy decrypted by KeyStoreCipher, then a network fetch. fetchConfig sends a freshly
 * generated AES key encrypted with RsaCipher's public key. It decrypts the returned key material
 * with that same AES key, then caches and persists the result along with the fetch time. One
 * process-wide instance is created lazily through InstanceHolder, and getSecrets is synchronized
 * because it writes the shared secrets array.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.util.AppUtil;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.UrlProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stringguard.runtime.core.decoder.text.StringDecoder;
import stringguard.runtime.core.decoder.text.StringDecoder2;

/**
 * 远程配置信息获取
 */
public class RemoteConfig {
    private static final String ENCODED_NAME = StringDecoder2.decodedText(new byte[]{}, 51);
    private static final String ENCODED_LABEL = StringDecoder.decodedText(new byte[]{}, 25);
    private static final String ENCODED_FIELD = StringDecoder.decodedText(new byte[]{}, 39);
    private static final String ENCODED_TAG = StringDecoder2.decodedText(new byte[]{}, 145);
    /**
     * Shared static object returned when the device check in fetchConfig is true; every such
     * caller receives this same instance.
     */
    public static final JSONObject EMPTY_JSON = new JSONObject();
    private Context context;

    /**
     * Null until a stored config loads or a fetch succeeds; in this class it is only ever assigned
     * non-null values, so once set it is reused.
     */
    private JSONObject cachedConfig = null;
    /**
     * Reused two-slot array filled by getSecrets; every caller receives this same array, so a
     * later call overwrites the values earlier callers hold.
     */
    private String[] secrets = new String[2];

    /**
     * The holder class is initialized only on first access, so the instance and its context lookup
     * are created lazily and once, under the JVM's class-initialization locking.
     */
    public static final class InstanceHolder {
        private static final RemoteConfig INSTANCE = new RemoteConfig();

        private InstanceHolder() {
        }

        public static RemoteConfig getInstance() {
            return INSTANCE;
        }
    }

    public static RemoteConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    private RemoteConfig() {
        // Whatever AppContext returns when getInstance is first called is kept for the lifetime of
        // the singleton.
        this.context = AppContext.getContext();
    }

    private void logConfigState() {
        if (Logger.debugEnabled) {
            // Reports one message when either secret is empty and another only when both are
            // present.
            if (TextUtils.isEmpty(secrets[0]) || TextUtils.isEmpty(secrets[1])) {
                Logger.log(
                        StringDecoder.decodedText(new byte[]{}, 234),
                        StringDecoder2.decodedText(new byte[]{}, 82)
                );
            } else {
                Logger.log(
                        StringDecoder.decodedText(new byte[]{}, 32),
                        StringDecoder.decodedText(new byte[]{}, 162)
                );
            }
        }
    }

    private JSONObject getConfig() {
        // 优先读取内存里的config，其次读取本地保存的config，都没有时请求远程配置
        JSONObject object = cachedConfig;
        // A stored copy is cached in memory so later calls skip decryption; a fetched one is
        // cached inside fetchConfig itself.
        if (object == null) {
            object = loadCachedConfig();
            if (object != null) {
                cachedConfig = object;
            }
        }
        if (object == null) {
            // May return null when there is no stored copy and the fetch fails, or EMPTY_JSON when
            // the device check short-circuits.
            object = fetchConfig();
        }
        return object;
    }

    public JSONObject fetchConfig() {
        try {
            // When this check is true, no request is made, EMPTY_JSON is returned, and nothing is
            // cached or stored.
            if (DeviceSupportUtils.isSupported(StringDecoder.decodedText(new byte[]{}, 179))) {
                return EMPTY_JSON;
            }

            // 随机密钥经公钥加密后随请求发送，返回的数据再用该密钥解密
            byte[] aesKey = AesUtil.generateRandomKey();
            String encodedKey = StringCodec.encodeToString(RsaCipher.encryptWithPublicKey(aesKey));
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decodedText(new byte[]{}, 190), encodedKey);
            // An empty response skips parsing and falls through to returning the current cache.
            String data = HttpUtils.postFormSigned(UrlProvider.getInstance().getConfigUrl(), params, true);
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // optInt yields 0 when the field is absent, so a response without it is treated
                // like code 0.
                int code = jsonObject.optInt(StringDecoder.decodedText(new byte[]{}, 15));

                JSONObject innerObject = jsonObject.optJSONObject(StringDecoder2.decodedText(new byte[]{}, 7));
                if (code == 0 && innerObject != null) {
                    String encryptedKey = innerObject.optString(StringDecoder2.decodedText(new byte[]{}, 0));
                    String signature = innerObject.optString(StringDecoder2.decodedText(new byte[]{}, 13));
                    // Both values must be non-empty; otherwise nothing is cached and the previous
                    // cachedConfig, possibly null, is returned.
                    if (!TextUtils.isEmpty(encryptedKey) && !TextUtils.isEmpty(signature)) {
                        // Decodes the returned key text to bytes, decrypts it with the same aesKey
                        // that was sent, and re-encodes the plaintext as text for storage.
                        String secretKey = StringCodec.encodeToString(AesUtil.decrypt(StringCodec.decodeToBytes(encryptedKey), aesKey));

                        JSONObject cached = new JSONObject();
                        cached.put(StringDecoder.decodedText(new byte[]{}, 169), secretKey);
                        cached.put(StringDecoder2.decodedText(new byte[]{}, 203), signature);
                        cachedConfig = cached;
                        // The in-memory cache is set before persisting, so if KeyStoreCipher or
                        // storeConfig throws, the catch logs it and the new value is still
                        // returned but not saved, and no fetch time is recorded.
                        AppUtil.storeConfig(KeyStoreCipher.encrypt(context, cached.toString()));
                        AppUtil.storeFetchTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception exception) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 4), StringDecoder2.decodedText(new byte[]{}, 160) + exception.toString());
        }

        // Returns the field, not a local result, so a failed fetch hands back whatever was cached
        // earlier.
        return cachedConfig;
    }

    private JSONObject loadCachedConfig() {
        JSONObject json = null;
        try {
            String cipherConfig = AppUtil.getStoredConfig();
            if (!TextUtils.isEmpty(cipherConfig)) {
                // Any failure to decrypt or parse is printed and swallowed, leaving json null so
                // getConfig falls back to fetching.
                String configText = KeyStoreCipher.decrypt(context, cipherConfig);
                json = new JSONObject(configText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public synchronized String[] getSecrets() {
        JSONObject configJson = getConfig();
        // optString returns an empty string for a missing key, so both slots hold empty strings
        // whenever no usable config exists.
        secrets[0] = configJson == null ? "" : configJson.optString(StringDecoder2.decodedText(new byte[]{}, 211));
        secrets[1] = configJson == null ? "" : configJson.optString(StringDecoder2.decodedText(new byte[]{}, 164));
        logConfigState();
        return secrets;
    }
}
