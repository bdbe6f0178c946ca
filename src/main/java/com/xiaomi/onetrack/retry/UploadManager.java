/*
 * Uploads cached analytics events from a dedicated background thread. scheduleUpload passes a
 * priority to a RetryHandler that runs on that thread. uploadBatch repeatedly loads a batch for
 * that priority from EventCache and sends it, deleting the sent ids after each success, until it
 * reaches the batch marked last. Each send turns the JSON array into a string, gzips it,
 * AES-encrypts it with the first RemoteConfig secret and posts the bytes to the upload URL. Only a
 * response code of 0 counts as success.
 */
package com.xiaomi.onetrack.retry;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.StrategyManager;
import com.xiaomi.onetrack.crypto.AesUtil;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.crypto.StringCodec;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.util.IOUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.UrlProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import protect.text.text.decoder.decoder.StringDecoder;
import protect.text.text.decoder.decoder.StringDecoder2;

/**
 * Uploads cached events in batches on a background handler thread:
 * each batch is gzipped, encrypted, posted, and removed from the cache on success.
 */
public class UploadManager {
    public static final String EVENT_TAG = null;
    public static final String NETWORK_TAG = null;
    public static final String SERVICE_TAG = null;
    private static final String CONFIG_TAG = null;
    private static final String CACHE_TAG = null;
    private static final String ERROR_TAG = null;
    private RetryHandler handler;

    /**
     * The singleton is created the first time InstanceHolder is touched, and the JVM's
     * class-initialization guarantees make that creation thread-safe. Its constructor starts the
     * worker thread.
     */
    public static UploadManager getInstance() {
        return UploadManager.InstanceHolder.getInstance();
    }
    
    /**
     * The thread must be started before getLooper is called, because getLooper waits until the
     * thread has prepared its looper. Every scheduled upload then runs on this one thread.
     */
    private void startWorkerThread() {
        HandlerThread thread = new HandlerThread(StringDecoder.decodedText(new byte[]{}, 106));
        thread.start();
        handler = new RetryHandler(thread.getLooper());
    }

    private UploadManager() {
        startWorkerThread();
    }

    /**
     * The handler is assigned in the constructor, so the else branch only logs and drops the
     * request if that assignment never happened.
     */
    public synchronized void scheduleUpload(int priority, boolean isUrgent) {
        if (handler != null) {
            handler.scheduleMessage(priority, isUrgent);
        } else {
            Logger.error(StringDecoder2.decodedText(new byte[]{}, 16), StringDecoder2.decodedText(new byte[]{}, 89));
        }
    }
    
    /**
     * The code is read with optInt, so a reply without that field yields 0 and counts as success.
     * Code 0 hands the whole reply to StrategyManager and returns true. Code -3 returns false
     * after triggering a config refetch. Any other code, or JSON that fails to parse, is logged
     * and returns false.
     */
    private boolean handleResponse(String response) {
        boolean success = false;
        try {
            JSONObject result = new JSONObject(response);
            int respCode = result.optInt(StringDecoder2.decodedText(new byte[]{}, 89));
            if (respCode == 0) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 23), StringDecoder2.decodedText(new byte[]{}, 242));
                StrategyManager.processAsync(result);
                success = true;
            } else if (respCode == -3) {
                Logger.error(StringDecoder.decodedText(new byte[]{71, 109, 111, 71, 97, 81, 104, 115, 67, 88, 115, 43, 85, 68, 100, 101, 77, 70, 85, 61, 10}, 79), StringDecoder2.decodedText(new byte[]{}, 211));
                // the server rejected the current key material, so fetch it again
                RemoteConfig.getInstance().fetchConfig();
            } else {
                Logger.error(StringDecoder2.decodedText(new byte[]{}, 11), StringDecoder.decodedText(new byte[]{}, 74) + respCode);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 125), StringDecoder2.decodedText(new byte[]{}, 73), e);
        }
        return success;
    }

    /**
     * Drains every batch of one priority in order and stops at the first failed send. Example:
     * with three batches where the second send fails, the first batch is deleted and the method
     * returns false, while the second and third stay cached for a later attempt. An empty cache
     * returns true at once.
     */
    public boolean uploadBatch(int priority) {
        Logger.debug(StringDecoder2.decodedText(new byte[]{}, 242), StringDecoder.decodedText(new byte[]{}, 207));
        boolean success = true;
        EventBatch batch;
        do {
            batch = EventCache.getInstance().loadEvents(priority);
            if (batch == null) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 118), StringDecoder.decodedText(new byte[]{}, 72) + priority);
                return true;
            }
            ArrayList<Long> idList = batch.ids;
            success = sendEncrypted(batch.events);
            Logger.debug(StringDecoder2.decodedText(new byte[]{}, 137), StringDecoder2.decodedText(new byte[]{}, 106) + success);
            if (!success) {
                return success;
            }
            // Deletion happens only after the send succeeded, so a batch that was not delivered is
            // never lost from the cache.
            int affectCount = EventCache.getInstance().deleteEvents(idList);
            // If nothing was deleted, the loop stops and reports true instead of loading again.
            if (affectCount == 0) {
                Logger.error(StringDecoder.decodedText(new byte[]{}, 31), StringDecoder2.decodedText(new byte[]{}, 55), new Throwable());
                return true;
            }
        } while(!batch.last);
        Logger.debug(StringDecoder2.decodedText(new byte[]{}, 194), StringDecoder2.decodedText(new byte[]{}, 22) + priority);
        return success;
    }
    
    /**
     * Returns false for an empty response, a non-zero code or any exception. If compression fails,
     * the null payload makes data.length throw, and the catch turns that into false.
     */
    private boolean sendEncrypted(JSONArray events) {
        boolean success = false;
        try {
            String url = UrlProvider.getInstance().getUploadUrl();
            String eventStr = events.toString();
            Logger.debug(StringDecoder2.decodedText(new byte[]{113, 1, 109, 2, 99, 7, 98, 16, 85, 59, 92, 53, 91, 62}, 36), StringDecoder2.decodedText(new byte[]{}, 243) + eventStr);
            byte[] compressed = gzipCompress(eventStr);
            byte[] data = encryptPayload(compressed);
            Logger.debug(StringDecoder2.decodedText(new byte[]{}, 64), StringDecoder2.decodedText(new byte[]{}, 159) + eventStr.length() + StringDecoder.decodedText(new byte[]{}, 4) + data.length);
            String respStr = HttpUtils.postBytes(url, data);
            Logger.debug(StringDecoder.decodedText(new byte[]{}, 240), StringDecoder2.decodedText(new byte[]{}, 96) + respStr);
            if (!TextUtils.isEmpty(respStr)) {
                success = handleResponse(respStr);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decodedText(new byte[]{}, 240), StringDecoder.decodedText(new byte[]{}, 252), e);
        }
        return success;
    }

    /**
     * The buffer starts at the text's encoded length. finish() must run before toByteArray so the
     * gzip trailer is included. The streams are closed only after the bytes are captured, and any
     * failure returns null.
     */
    private static byte[] gzipCompress(String text) {
        ByteArrayOutputStream bytes = null;
        GZIPOutputStream gzip = null;
        try {
            bytes = new ByteArrayOutputStream(text.getBytes(StringDecoder.decodedText(new byte[]{}, 85)).length);
            gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StringDecoder2.decodedText(new byte[]{}, 55)));
            gzip.finish();
            return bytes.toByteArray();
        } catch (Exception e) {
            Logger.error(StringDecoder2.decodedText(new byte[]{}, 44), StringDecoder.decodedText(new byte[]{}, 184) + e.toString());
            return null;
        } finally {
            IOUtil.closeQuietly(bytes);
            IOUtil.closeQuietly(gzip);
        }
    }

    /**
     * The key is the first element of RemoteConfig's secrets, passed through StringCodec. A null
     * input returns null without touching the config.
     */
    private byte[] encryptPayload(byte[] data) {
        if (null == data) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 9), StringDecoder.decodedText(new byte[]{}, 248));
            return null;
        }

        return AesUtil.encrypt(data, StringCodec.decode(RemoteConfig.getInstance().getSecrets()[0]));
    }

    /**
     * Exists only to hold the lazily created singleton.
     */
    public static class InstanceHolder {
        private static final UploadManager INSTANCE = new UploadManager();

        private InstanceHolder() {
        }

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }
}
