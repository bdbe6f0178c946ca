/*
 * Fetches a remote configuration by signed form POST, persists it, and serves a per-type interval
 * map parsed from it. refresh gates requestConfig on shouldFetch, while forceRefresh skips that
 * gate; start only queues ConfigRefreshTask on TaskExecutor. requestConfig builds device and app
 * fields, posts them, and passes the reply to applyResponse, which saves the data object, clears
 * intervalCache and stores the next expiry time. getIntervals fills intervalCache lazily from the
 * saved config and falls back to defaultIntervals when nothing valid is found. The saved config,
 * its expiry time and intervalCache are the state these methods share.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppUtil;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.UrlManager;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import protect.runtime.strings.codec.impl.StringDecoder;
import protect.runtime.strings.codec.impl.StringDecoder2;

public class CloudConfigManager {
    /**
     * Type-to-interval pairs filled lazily by getIntervals; applyResponse clears it after saving
     * new data so the next read reparses the saved config.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap<>();
    private static final String stringKeyB = StringDecoder.decode(new byte[]{},216);
    public static final String CONFIG_KEY = StringDecoder2.decode(new byte[]{},147);
    private static final String stringKeyC = StringDecoder2.decode(new byte[]{},94);
    private static final String stringKeyD = StringDecoder.decode(new byte[]{},160);
    private static final String stringKeyE = StringDecoder.decode(new byte[]{},90);
    /**
     * 48 hours is 172,800,000 ms; a stored expiry further ahead than this counts as stale, so a
     * bad stored time cannot block fetching for long.
     */
    private static final long CACHE_DURATION_MS = 48L * 60L * 60L * 1000L;

    public static void start() {
        TaskExecutor.execute(new ConfigRefreshTask());
    }

    public static void refresh() {
        if (shouldFetch()) {
            requestConfig();
        } else {
            Logger.info(StringDecoder.decode(new byte[]{},89), StringDecoder2.decode(new byte[]{},190));
        }
    }

    /**
     * Returns the shared cache itself rather than a copy when it is non-empty, so callers see
     * later changes to it.
     */
    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalCache.isEmpty()) {
                return intervalCache;
            }
            String configJson = AppUtil.getCachedConfig();
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject root = new JSONObject(configJson);
                JSONArray intervalArray = root.optJSONArray(StringDecoder2.decode(new byte[]{},49));
                // If the saved config has no interval array, optJSONArray yields null and length()
                // throws; the catch below then leads to the defaults.
                for (int i = 0; i < intervalArray.length(); i++) {
                    JSONObject item = intervalArray.getJSONObject(i);
                    int fileType = item.optInt(StringDecoder2.decode(new byte[]{},42));
                    int rate = item.optInt(StringDecoder2.decode(new byte[]{},228));
                    // optInt yields 0 for a missing or non-numeric field, so such entries are
                    // dropped; a repeated type overwrites the earlier rate.
                    if (fileType > 0 && rate > 0)
                        intervalCache.put(fileType, rate);
                }
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decode(new byte[]{},155), StringDecoder2.decode(new byte[]{},58) + e.toString());
        }
        // Each fallback builds a fresh default map, leaving intervalCache empty so a later call
        // retries parsing.
        if (intervalCache.isEmpty()) return defaultIntervals();
        return intervalCache;
    }

    public static void forceRefresh() {
        requestConfig();
    }

    /**
     * Example: expiry 10 h from now gives false; expiry 1 h ago or 49 h from now gives true; no
     * saved config gives true, but only if the network is up.
     */
    private static boolean shouldFetch() {
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.warn(StringDecoder.decode(new byte[]{},152), StringDecoder2.decode(new byte[]{},94));
            return false;
        }
        String cached = AppUtil.getCachedConfig();
        if (TextUtils.isEmpty(cached)) return true;

        long expireTime = AppUtil.getConfigExpireTime();
        return expireTime < System.currentTimeMillis()
                || expireTime - System.currentTimeMillis() > CACHE_DURATION_MS;
    }

    private static void requestConfig() {
        // When the feature is disabled, nothing is sent and the saved config and expiry stay as
        // they are.
        if (DeviceSupportUtils.isFeatureDisabled(StringDecoder.decode(new byte[]{},55))) return;

        Map<String, String> fields = new HashMap<>();
        try {
            Context ctx = AppContext.getContext();
            fields.put(StringDecoder2.decode(new byte[]{},46), OaidManager.getInstance().getOaid(ctx));
            fields.put(StringDecoder2.decode(new byte[]{},199), DeviceSupportUtils.getSecondaryId());
            fields.put(StringDecoder2.decode(new byte[]{},137), DeviceSupportUtils.getPrimaryId());
            fields.put(StringDecoder2.decode(new byte[]{},193), DeviceSupportUtils.isTvOrPad()
                    ? StringDecoder.decode(new byte[]{},75) : StringDecoder.decode(new byte[]{},151));
            fields.put(StringDecoder.decode(new byte[]{},199), StringDecoder.decode(new byte[]{86,110,104,73,90,108,73,61,10},100));
            fields.put(StringDecoder.decode(new byte[]{},152), AppContext.getPackageId());
            fields.put(StringDecoder2.decode(new byte[]{},176), DeviceSupportUtils.getRegionCode());
            fields.put(StringDecoder2.decode(new byte[]{},149), DeviceUtil.getModel());
            fields.put(StringDecoder.decode(new byte[]{},23), DeviceSupportUtils.getOsVersion());
            fields.put(StringDecoder2.decode(new byte[]{},34), StringDecoder.decode(new byte[]{},4));
            String url = UrlManager.getInstance().getConfigUrl();
            // Only IOException is caught here; a malformed reply is handled inside applyResponse.
            String resp = HttpUtils.postFormSigned(url, fields, true);
            Logger.info(StringDecoder.decode(new byte[]{},162), StringDecoder.decode(new byte[]{},130) + url + StringDecoder2.decode(new byte[]{},41) + resp);
            applyResponse(resp);
        } catch (IOException e) {
            Logger.info(StringDecoder.decode(new byte[]{},204), StringDecoder.decode(new byte[]{},240) + e.toString());
        }
    }

    /**
     * Used only when no valid interval entries could be read; returns a new map on each call.
     */
    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(1, 1000);
        map.put(2, 15000);
        map.put(3, 900000);
        return map;
    }

    private static void applyResponse(String response) {
        if (TextUtils.isEmpty(response)) return;
        try {
            JSONObject root = new JSONObject(response);
            // Only a status field of 0 is accepted; any other value leaves the saved config and
            // expiry untouched.
            if (root.optInt(StringDecoder.decode(new byte[]{},237)) == 0) {
                // optString returns an empty string when the field is absent, and that value is
                // still saved below.
                String version = root.optString(StringDecoder2.decode(new byte[]{},236));
                JSONObject data = root.optJSONObject(StringDecoder.decode(new byte[]{},134));
                if (data != null) {
                    JSONObject secrets = data.optJSONObject(StringDecoder2.decode(new byte[]{},172));
                    if (secrets != null) {
                        // The nested object is handed to UrlManager before the data is saved, so
                        // URL settings change even if a later step fails.
                        UrlManager.getInstance().applyConfig(secrets);
                    }
                    AppUtil.saveConfigJson(data.toString());
                    intervalCache.clear();
                    AppUtil.saveConfigVersion(version);
                }
                // Next fetch after one day plus up to one more day of random jitter
                long jitter = (new Random()).nextInt(24 * 60 * 60 * 1000);
                // nextInt(86,400,000) gives 0 to 86,399,999, so the expiry lands 24 to just under
                // 48 hours ahead, always below CACHE_DURATION_MS. It is set whenever the status is
                // 0, even if the reply has no data object.
                AppUtil.setConfigExpireTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000 + jitter);
            }
        } catch (JSONException e) {
            Logger.info(StringDecoder.decode(new byte[]{},226), StringDecoder.decode(new byte[]{},211) + e.toString());
        }
    }
}
