/*
 * Fetches per-key configuration strategies from a remote endpoint and stores them through
 * ConfigManager. Callers enter through request, which first checks the cached entry's timestamp,
 * through fetchStrategies, which sends at once, or through the async wrappers and the main-looper
 * handler, which pass work to TaskExecutor. sendRequest posts device and app parameters with a
 * JSON list of the keys and their cached values, and one shared AtomicBoolean lets only one
 * request run at a time. On a success code, parseResponse records a 30-minute per-key throttle in
 * expireTimes. It then stores each returned rule by priority and control type with an expiry one
 * to two days ahead, and saves requested keys missing from the response as placeholders so they
 * are not fetched again before that expiry.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.UrlProvider;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;

/**
 * All state is static, so every caller in the process shares the same in-flight flag, throttle map
 * and handler.
 */
public class StrategyManager {
    public static final String KEY_ACTION = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 147);
    public static final String KEY_APPID = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 241);
    public static final String KEY_APP_IDS = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 94);
    public static final String KEY_AUID = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 178);
    public static final String KEY_CODE = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 120);
    public static final String KEY_CONTINUE = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 55);
    private static final String KEY_CONTROLLER = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 24);
    public static final String KEY_COUNTRY = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 113);
    public static final String KEY_DATA = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 216);
    private static final String KEY_DISABLE_OPTION = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 18);
    private static final String KEY_GAID_STATUS = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 7);
    private static final String KEY_GLOBAL = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 208);
    private static final String KEY_JG_CONTROLLER = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 119);
    private static final String KEY_MUL = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 172);
    private static final String KEY_OPEN_REPORT = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 97);
    private static final int VALUE_CODE = 0;
    /**
     * Highest allowed priority and the default: parsePriority clamps to it, and saveRequested
     * gives it to placeholder entries.
     */
    private static final int VALUE_PRIORITY = 100;
    /**
     * Set while sendRequest has a request in flight; sendRequest clears it in a finally block, so
     * a failed request cannot leave it stuck.
     */
    private static AtomicBoolean isRequesting = new AtomicBoolean(false);
    private static ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<>();
    /**
     * Per-key time before which isRequestDue reports false; markRequested writes it after a
     * successful response.
     */
    private static ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<>();
    /**
     * Built at class load on the main looper, so its messages are handled on the main thread.
     */
    private static StrategyHandler handler = new StrategyHandler(Looper.getMainLooper(), null);
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ENABLED = 1;
    private static final int TYPE_SPECIAL = 2;
    /**
     * 172,800,000 ms is 48 hours, the furthest in the future a cached expiry may lie before
     * isConfigStale treats it as invalid.
     */
    private static final long EXPIRE_LIMIT_MS = 172800000;
    /**
     * 1,800,000 ms is 30 minutes, both the throttle window markRequested sets and the furthest
     * ahead isRequestDue accepts.
     */
    private static final long REQUEST_INTERVAL_MS = 1800000;
    private static final String KEY_DISABLE_EXCEPT = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 221);

    public static ConcurrentHashMap getFlags() {
        return flags;
    }

    public static StrategyHandler getHandler() {
        return handler;
    }

    public static boolean shouldRequest(String key) {
        return isRequestDue(key);
    }

    /**
     * Reads only the in-memory throttle map and never the cache, so it resets when the process
     * restarts.
     */
    private static boolean isRequestDue(String key) {
        long currentTime = System.currentTimeMillis();
        Long expireTime = expireTimes.get(key);
        // Due when no time is recorded, when the time has passed, or when it lies more than 30
        // minutes ahead, which markRequested never writes, so it can only come from a clock moved
        // back. Right after markRequested the gap is exactly 1,800,000, which is not greater, so
        // the result is false.
        return (expireTime == null
                || expireTime - currentTime < 0L)
                || expireTime - currentTime > REQUEST_INTERVAL_MS;
    }

    /**
     * Decides from the cached entry's stored expiry, not from the throttle map, whether a key
     * needs fetching.
     */
    private static boolean isConfigStale(String key) {
        // When offline, reports fresh so that request sends nothing.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 235), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 227));
            return false;
        }
        CacheEntry cacheEntry = ConfigManager.getInstance().getEntry(key);
        if (cacheEntry == null) {
            return true;
        }
        long timestamp = cacheEntry.timestamp;
        long currentTime = System.currentTimeMillis();
        // Stale when the expiry has passed or lies more than 48 hours ahead. Example: an entry
        // stored with now + 90,000,000 is fresh, but after the clock moves back three days the gap
        // exceeds 172,800,000, so it is refetched.
        return (timestamp < currentTime
                || timestamp - currentTime > EXPIRE_LIMIT_MS);
    }

    /**
     * Fetches one key only when isConfigStale says so; otherwise it only logs.
     */
    public static void request(String key) {
        if (isConfigStale(key)) {
            List<String> list = new ArrayList<>();
            list.add(key);
            sendRequest(list);
        } else {
            Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 42),
                    u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 244)
            );
        }
    }

    /**
     * Skips both the staleness check and the throttle check and goes straight to sendRequest.
     */
    public static void fetchStrategies(List configKeys) {
        sendRequest(configKeys);
    }

    /**
     * Runs the network call on the calling thread, so callers are expected to be off the main
     * thread, as the async wrappers and handler arrange.
     */
    private static void sendRequest(List<String> configKeys) {
        Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 113),
                u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 19) + configKeys.toString());
        // When this check returns true, nothing is sent and the in-flight flag is left untouched.
        if (DeviceSupportUtils.isSupported(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 174))) {
            return;
        }

        // Only the caller that flips the flag from false to true sends; a call arriving while
        // another is in flight returns without sending or queuing its keys.
        if (isRequesting.compareAndSet(false, true)) {
            Map<String, String> params = new HashMap<>();
            try {
                Context context = AppContext.getContext();
                params.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 84), OaidManager.getInstance().getOaid(context));
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 112), DeviceSupportUtils.getRegion());
                params.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 13), DeviceSupportUtils.getLanguage());
                params.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 5),
                        DeviceSupportUtils.isMiuiDevice() ? u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 243)
                        : u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 44));
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 185), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 181));
                params.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 49), AppContext.getAppId());
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 110), DeviceSupportUtils.getVersion());
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 218), DeviceUtil.getModel());
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 59), DeviceSupportUtils.getRomVersion());
                // The JSON array from buildPayload, listing each requested key with its currently
                // cached value.
                params.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 114), buildPayload(configKeys));
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 82), AppContext.getChannel());
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 188), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 153));
                params.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 50), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 204));
                String url = UrlProvider.getInstance().getUrl();
                Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 199), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 88) + url);
                // postFormSigned is given the parameter map and true; its response text goes to
                // parseResponse below.
                String responseText = HttpUtils.postFormSigned(url, params, true);
                byte[] encoded = new byte[16];
                encoded[0] = -99;
                encoded[1] = -19;
                encoded[2] = -99;
                encoded[3] = -34;
                encoded[4] = -79;
                encoded[5] = -33;
                encoded[6] = -71;
                encoded[7] = -48;
                encoded[8] = -73;
                encoded[9] = -30;
                encoded[10] = -110;
                encoded[11] = -10;
                encoded[12] = -105;
                encoded[13] = -29;
                encoded[14] = -122;
                encoded[15] = -12;
                Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(encoded, 220), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 103) + responseText);
                // Any exception from building, posting or parsing lands in the catch and is only
                // logged.
                parseResponse(responseText, configKeys);
            } catch (Exception error) {
                Logger.error(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 133), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 28) + error.getMessage());
            } finally {
                isRequesting.set(false);
            }

        }
    }

    /**
     * Parses the server reply; an empty or null payload is ignored, so throttle times and cache
     * stay unchanged.
     */
    public static void parseResponse(String payload, List<String> configKeys) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            // optInt gives 0 when the field is missing, so a reply without it passes the success
            // check below.
            int code = json.optInt(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 102));
            if (code == 0) {
                // Marks the keys as requested before applying rules, so an exception while
                // applying still leaves the 30-minute throttle in place.
                markRequested(configKeys);

                JSONObject data = json.optJSONObject(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 226));
                JSONArray rules = data.optJSONArray(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 249));
                applyStrategies(rules, configKeys);
            }
        } catch (Exception error) {
            Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 196), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 167) + error.toString());
        }
    }

    /**
     * Stores each returned rule and records placeholders for keys the server did not answer.
     */
    private static void applyStrategies(JSONArray rules, List<String> configKeys) throws JSONException {
        // Example: with a random part of 3,600,000 the expiry is now + 90,000,000 ms, that is 25
        // hours; every rule in this response shares that one value.
        Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 117), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 47));
        // Expire between one and two days from now
        long expireTime = System.currentTimeMillis() + 86400000L + (new Random().nextInt(86400000));

        if (rules != null && rules.length() > 0) {
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < rules.length(); ++i) {
                JSONObject rule = rules.optJSONObject(i);
                // A non-object element gives an empty key and is skipped, so every rule passed on
                // below is non-null.
                String key = rule == null ? "" : rule.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 165));
                Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 226), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 250) + key);
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                    applyStrategy(key, rule, expireTime);
                }

            }
            // Collected keys let requestRemaining save placeholders for requested keys that no
            // rule covered.
            requestRemaining(configKeys, expireTime, keys);
        } else {
            // With no rules at all, every requested key gets a placeholder, so isConfigStale will
            // not ask again until the expiry passes.
            saveRequested(configKeys, expireTime);
        }
    }

    /**
     * Compares the new rule's priority with the cached one and picks how to store the rule.
     */
    private static void applyStrategy(String key, JSONObject item, long expiryTime) throws JSONException {
        int currentPriority = 0;
        if (item != null) {
            currentPriority = item.optInt(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 100));
        }
        // A cached priority of 0 or less skips the comparison below, so the rule is stored in full
        // whatever its own priority.
        int cachedPriority = ConfigManager.getInstance().getJsonInt(key);
        Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 170), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 175) + cachedPriority + u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 104) + currentPriority);
        // Example: cached 5, new 5 or lower refreshes only the expiry; new 6 goes on to a full
        // save by control type.
        if (cachedPriority > 0) {
            if (currentPriority <= cachedPriority) {
                saveDefaultStrategy(item, expiryTime);
                return;
            }
        }
        int controlType = -1;
        if (item != null) {
            // optInt yields 0 when the field is absent, so a rule without it takes the default
            // branch; -1 stays only when item is null.
            controlType = item.optInt(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 199));
        }
        Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 154), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 73) + controlType);
        // Types 0 and 1 are stored alike, 2 merges its array with the cached one, and any other
        // value is logged and not stored.
        switch (controlType) {
            case TYPE_DEFAULT:
            case TYPE_ENABLED:
                saveStrategy(item, expiryTime, currentPriority);
                break;
            case TYPE_SPECIAL:
                saveSpecialStrategy(item, expiryTime);
                break;
            default:
                Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 251), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 65));

        }
    }

    /**
     * Saves an entry carrying only a key and an expiry, used when a lower- or equal-priority rule
     * only extends the cached one.
     */
    private static void saveDefaultStrategy(JSONObject data, long timestamp) {
        List entries = new ArrayList();
        if (data != null) {
            CacheEntry entry = new CacheEntry();
            entry.key = data.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 236));
            entry.timestamp = timestamp;
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigManager.getInstance().saveEntriesAsync(entries);
        } else {
            Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 199), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 171));
        }
    }

    /**
     * Builds one cache entry from the rule's value, key, clamped priority and shared expiry.
     */
    private static void saveStrategy(JSONObject item, long expireTime, int limit) throws JSONException {
        List entries = new ArrayList();
        if (item != null) {
            CacheEntry entry = new CacheEntry();
            entry.value = item.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 63));
            entry.key = item.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 14));
            entry.limit = parsePriority(item);
            entry.timestamp = expireTime;
            // Carry the cached array over when the new item does not bring its own
            if (!item.has(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 141))) {
                CacheEntry cached = ConfigManager.getInstance().getEntry(entry.key);
                if (cached != null) {
                    JSONObject cachedJson = cached.json;
                    if (cachedJson != null && cachedJson.optJSONArray(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 13)) != null) {
                        JSONArray existingUnion = cached.json.optJSONArray(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 45));
                        item.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 120), existingUnion);
                    }
                }
            }
            // The rule object itself, possibly given the copied cached array above, becomes the
            // stored JSON.
            entry.json = item;
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigManager.getInstance().saveEntriesAsync(entries);
        } else {
            Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 55), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 246));
        }
    }

    /**
     * Stores a type-2 rule whose array is merged with the cached entry's array rather than
     * replacing it.
     */
    private static void saveSpecialStrategy(JSONObject item, long expireTime) {
        List entries = new ArrayList();
        // Without the required field nothing is saved, and the old cached entry stays as it was.
        if (item == null || !item.has(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 106))) {
            Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 51), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 47));
        } else {
            CacheEntry entry = new CacheEntry();
            entry.value = item.optString(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 82));
            entry.key = item.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 185));
            entry.limit = parsePriority(item);
            entry.timestamp = expireTime;
            // mergeExtras returns null when merging throws, so the entry may be saved with null
            // JSON.
            entry.json = mergeExtras(entry.key, item);
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigManager.getInstance().saveEntriesAsync(entries);
        } else {
            Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 60), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 77));
        }
    }

    /**
     * Example: a value of -3 or 150 becomes 100, a value of 40 stays 40, and a missing value also
     * gives 100.
     */
    private static int parsePriority(JSONObject item) {
        int priority = VALUE_PRIORITY;
        try {
            priority = item.optInt(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 221), VALUE_PRIORITY);
            if (priority < 0 || priority > VALUE_PRIORITY) {
                priority = VALUE_PRIORITY;
            }
        } catch (Exception error) {
            Logger.info(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 229), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 34) + error.getMessage());
        }
        return priority;
    }

    /**
     * Reads the cached entry's array and the rule's array, merges them, and writes the result back
     * into the rule before returning it.
     */
    private static JSONObject mergeExtras(String strategyName, JSONObject item) {
        try {
            CacheEntry entry = ConfigManager.getInstance().getEntry(strategyName);
            JSONArray existingExtras = (entry != null && entry.json != null) ? entry.json.optJSONArray(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 67)) : null;
            JSONArray extras = item.optJSONArray(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 149));
            // The cached array is passed in directly, so the merge edits the cached entry's JSON
            // object in place.
            JSONArray mergedExtras = mergeArrays(existingExtras, extras);
            item.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 56), mergedExtras);
        } catch (Exception error) {
            Logger.error(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 133), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 85) + error.toString());
            return null;
        }
        return item;
    }

    /**
     * Merges the new elements into first, editing it in place, and returns it; a new array is
     * created only when first is null and something is appended.
     */
    private static JSONArray mergeArrays(JSONArray first, JSONArray last) {
        JSONArray result = first;
        try {
            // With no new elements the cached array is returned unchanged, which may be null.
            if (last == null) {
                return first;
            }
            for (int i = 0; i < last.length(); ++i) {
                JSONObject item = last.optJSONObject(i);
                String value = item.optString(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 194));

                // Drop the existing element that the new item replaces
                for (int j = 0; result != null && j < result.length(); ++j) {
                    JSONObject existingItem = result.optJSONObject(j);
                    String existingValue = existingItem.optString(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 63));
                    // Only the first matching existing element is removed, because the loop breaks
                    // after it.
                    if (TextUtils.equals(value, existingValue)) {
                        result.remove(j);
                        break;
                    }
                }
                // An element carrying this field is appended only when its status field exists and
                // does not equal the compared string; otherwise the removal above acts as a
                // deletion.
                if (item.has(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 19))) {
                    if (item.has(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 124))) {
                        String status = item.optString(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 126));
                        if (TextUtils.equals(status, u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 109))) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                // Created lazily, so a null first with every element skipped stays null.
                if (result == null) {
                    result = new JSONArray();
                }
                result.put(item);
            }
        } catch (Exception error) {
            Logger.error(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 239), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 207) + error.toString());
        }
        // If an element throws midway, the elements handled before it stay merged and that partial
        // array is returned.
        return result;
    }

    /**
     * Example: at now = 1,000,000 each key gets 2,800,000, and isRequestDue reports false for it
     * until that time passes.
     */
    private static void markRequested(List<String> configKeys) {
        if (configKeys == null || configKeys.size() == 0) {
            return;
        }
        for (int i = 0; i < configKeys.size(); ++i) {
            String key = configKeys.get(i);
            long nextTime = System.currentTimeMillis() + REQUEST_INTERVAL_MS;
            expireTimes.put(key, nextTime);
        }
    }

    /**
     * Saves placeholders only when the number of requested keys differs from the number of keys
     * returned in rules.
     */
    private static void requestRemaining(List<String> configKeys, long timestamp, List<String> rulesKeys) {
        try {
            if (configKeys.size() != rulesKeys.size()) {
                // Removes the answered keys from the caller's own list, so the list passed to
                // sendRequest is changed in place.
                configKeys.removeAll(rulesKeys);
                saveRequested(configKeys, timestamp);
            }
        } catch (Exception error) {
            Logger.error(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 104), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 179) + error.toString());
        }
    }

    /**
     * Placeholder entries carry only a key, priority 100 and the shared expiry, with no value or
     * JSON.
     */
    private static void saveRequested(List<String> configKeys, long timestamp) {
        try {
            List entries = new ArrayList();
            for (int i = 0; i < configKeys.size(); ++i) {
                CacheEntry entry = new CacheEntry();
                entry.key = configKeys.get(i);
                entry.limit = VALUE_PRIORITY;
                entry.timestamp = timestamp;
                entries.add(entry);
            }
            ConfigManager.getInstance().saveEntriesAsync(entries);
        } catch (Exception error) {
            Logger.error(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 88), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 240) + error.toString());
        }
    }

    /**
     * Hands the key to a RequestTask on TaskExecutor and returns at once.
     */
    public static void requestAsync(String configKey) {
        TaskExecutor.execute(new RequestTask(configKey));
    }

    /**
     * Hands the JSON object to a DelayedLoadTask on TaskExecutor and returns at once.
     */
    public static void processAsync(JSONObject request) {
        TaskExecutor.execute(new DelayedLoadTask(request));
    }

    /**
     * Builds the request's JSON array, pairing each key with its cached raw value; an empty list
     * gives "[]".
     */
    private static String buildPayload(List<String> configKeys) {
        JSONArray rules = new JSONArray();
        try {
            for (int i = 0; i < configKeys.size(); ++i) {
                JSONObject ruleItem = new JSONObject();
                String key = configKeys.get(i);
                String version = ConfigManager.getInstance().getRawValue(key);
                ruleItem.put(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 50), key);
                ruleItem.put(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 41), version);
                rules.put(ruleItem);
            }
        } catch (Exception e) {
            // An exception ends the loop early, and the elements added so far are still returned.
            e.printStackTrace();
        }
        return rules.toString();

    }

    /**
     * Turns what == 0 messages that carry a key into DelayedRequestTask jobs, so the main thread
     * only dispatches and never does network work.
     */
    public static class StrategyHandler extends Handler {
        /**
         * The task argument is ignored; only the looper is used.
         */
        public StrategyHandler(Looper looper, RequestTask task) {
            this(looper);
        }

        private StrategyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 79), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 84) + msg.what);
            // The key is cast from msg.obj, and a non-String object ends in the catch below;
            // messages with any other what are only logged.
            if (msg.what == VALUE_CODE && msg.obj != null) {
                try {
                    String key = (String) msg.obj;
                    Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 149), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 90) + key);
                    TaskExecutor.execute(new DelayedRequestTask(this, key));
                } catch (Exception error) {
                    Logger.error(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 22), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 145) + error.getMessage());
                }
            } else if (msg.what == VALUE_CODE && msg.obj == null) {
                Logger.info(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 50), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 20));
            }

        }

    }
}
