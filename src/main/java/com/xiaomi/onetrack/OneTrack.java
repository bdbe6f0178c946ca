package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.api.UploadListener;
import com.xiaomi.onetrack.config.CloudConfigManager;
import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.context.ReceiverRegistry;
import com.xiaomi.onetrack.db.EventDatabase;
import com.xiaomi.onetrack.event.PendingEvent;
import com.xiaomi.onetrack.retry.EventCache;
import com.xiaomi.onetrack.retry.EventFileStore;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ParamProvider;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.guard.strings.codec.text.StringDecoder;
import app.guard.strings.codec.text.StringDecoder2;

/**
 * The pipeline's front: the app creates it once, then tracks events through it.
 */
public class OneTrack implements UploadListener {
    private static final String TAG = "Track";

    public enum NetType { NOT_CONNECTED, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, ETHERNET, UNKNOWN }

    public enum Mode {
        APP("app");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** Tells which events may carry the advertising id. */
    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    private static volatile OneTrack instance;

    private final Configuration configuration;
    private final ParamProvider paramProvider = new ParamProvider(new HashMap<>());

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Starts the pipeline: its context, the state receiver, the cloud config, the event store,
     * the tracking-link store, and the replay of the events the file spool kept.
     */
    public static OneTrack createInstance(Context context, Configuration configuration) {
        AppContext.init(context, configuration.getAppId(), configuration.getChannel());
        ReceiverRegistry.init(context);
        CloudConfigManager.start();
        EventCache.init(context);
        EventDatabase.init(context);
        OneTrack track = new OneTrack(configuration);
        instance = track;
        EventFileStore.startUpload(track);
        return track;
    }

    /** The started pipeline, or null before createInstance. */
    public static OneTrack getInstance() {
        return instance;
    }

    /** Stores one event and schedules its upload; device ids are read off the main thread. */
    public void track(String eventName, Map<String, Object> properties) {
        TaskExecutor.execute(() -> {
            try {
                EventCache.getInstance().saveAsync(buildEvent(eventName, properties));
            } catch (Exception e) {
                Logger.error(TAG, "track " + eventName, e);
            }
        });
    }

    /** A spooled event comes back: it is stored like a new one. */
    @Override
    public void upload(String eventName, String data) {
        EventCache.getInstance().saveAsync(new PendingEvent(eventName, configuration.getAppId(), configuration.getMode().getType(), data));
    }

    /** The event as the store keeps it: the common parameters and the event's own. */
    public PendingEvent buildEvent(String eventName, Map<String, Object> properties) throws JSONException {
        JSONObject data = new JSONObject();
        // the two keys EventInfo.isValid looks for
        data.put(StringDecoder2.decode(new byte[]{}, 139),
                EventInfo.buildEventObject(eventName, configuration, null, paramProvider, false, false));
        data.put(StringDecoder.decode(new byte[]{}, 39), new JSONObject(properties == null ? new HashMap<>() : properties));
        return new PendingEvent(eventName, configuration.getAppId(), configuration.getMode().getType(), data.toString());
    }
}
