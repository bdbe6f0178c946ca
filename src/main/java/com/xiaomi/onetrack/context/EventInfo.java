/*
 * Holds one analytics event (name, category, type, priority, payload and creation time) and builds
 * the JSON object of device, app and SDK fields that goes with an event. An EventInfo is filled
 * either through setters, as PendingEvent does, or through EventBuilder, whose build() copies
 * every builder field into a new instance through the private constructor. The static
 * buildEventObject overloads share one pattern. The event name goes in first, and device
 * identifiers, session, plugin id, app version and the debug flag go in only when isWifiOnly is
 * false. The device, SDK, app id, channel, mode and process fields always follow, each under a key
 * from EventKeys, so every overload writes the same key for the same field.
 */
package com.xiaomi.onetrack.context;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRequest;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppUtil;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ParamProvider;
import com.xiaomi.onetrack.util.SessionUtil;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.guard.strings.codec.text.StringDecoder;
import app.guard.strings.codec.text.StringDecoder2;

/**
 * Carries one event's identity and payload, and isValid decides whether an instance is complete
 * enough to use. Fields start at Java defaults, so priority is 0 (TYPE_NONE) and both times are 0
 * until something sets them.
 */
public class EventInfo {
    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 事件名称
     */
    private String eventName;
    /**
     * 分类
     */
    private String category;

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 优先级,0,none 1,first 2,second
     */
    private int priority;

    /**
     * 事件本身的数据
     */
    private JSONObject data;


    /**
     * PendingEvent stamps this with System.currentTimeMillis(). It is kept apart from timestamp,
     * which PendingEvent leaves at 0.
     */
    private long createTime;

    private static final String TAG = null;


    /**
     * JSON key names shared by the buildEventObject overloads, each resolved once when this nested
     * class is initialized. They are public and non-final, so any code can reassign one and change
     * the key that all later events use.
     */
    public static class EventKeys {
        public static String KEY_EVENT_NAME = StringDecoder2.decode(new byte[]{}, 21);
        public static String KEY_IMEI = StringDecoder.decode(new byte[]{}, 104);
        public static String KEY_OAID = StringDecoder2.decode(new byte[]{}, 188);
        public static String KEY_GAID = StringDecoder.decode(new byte[]{}, 206);
        public static String KEY_INTL_DEVICE_ID = StringDecoder.decode(new byte[]{}, 112);
        public static String KEY_SPARE_ONE = StringDecoder.decode(new byte[]{}, 124);
        public static String KEY_SESSION_ID = StringDecoder.decode(new byte[]{}, 215);
        public static String KEY_ANDROID_ID = StringDecoder2.decode(new byte[]{}, 167);
        public static String KEY_DEVICE_MODEL = StringDecoder.decode(new byte[]{}, 42);
        public static String KEY_PLATFORM = StringDecoder.decode(new byte[]{}, 147);
        public static String KEY_ROM_VERSION = StringDecoder2.decode(new byte[]{}, 111);
        public static String KEY_MIUI_VERSION = StringDecoder.decode(new byte[]{}, 207);
        public static String KEY_REGION = StringDecoder2.decode(new byte[]{}, 105);
        public static String KEY_APP_ID = StringDecoder2.decode(new byte[]{}, 234);
        public static String KEY_SDK_VERSION_CODE = StringDecoder.decode(new byte[]{}, 7);
        public static String KEY_PACKAGE_NAME = StringDecoder.decode(new byte[]{}, 167);
        public static String KEY_CHANNEL = StringDecoder2.decode(new byte[]{}, 112);
        public static String KEY_TIME = StringDecoder.decode(new byte[]{}, 210);
        public static String KEY_SDK_VERSION = StringDecoder2.decode(new byte[]{}, 153);
        public static String KEY_DEVICE_INFO = StringDecoder.decode(new byte[]{}, 96);
        public static String KEY_NETWORK_TYPE = StringDecoder2.decode(new byte[]{}, 126);
        public static String KEY_PLUGIN_ID = StringDecoder2.decode(new byte[]{}, 51);
        public static String KEY_SDK_TYPE = StringDecoder2.decode(new byte[]{}, 126);
        public static String KEY_APP_VERSION = StringDecoder.decode(new byte[]{}, 175);
        public static String KEY_APP_VERSION_NAME = StringDecoder2.decode(new byte[]{}, 235);
        public static String KEY_IS_DEBUG = StringDecoder.decode(new byte[]{}, 125);
        public static String KEY_MODE = StringDecoder2.decode(new byte[]{}, 143);
        public static String KEY_PROCESS_HASH = StringDecoder2.decode(new byte[]{}, 247);
        public static String KEY_IS_INTERNAL = StringDecoder.decode(new byte[]{}, 60);
        public static String KEY_EXTRA_INFO = StringDecoder2.decode(new byte[]{}, 73);
        public static String KEY_DEVICE_ID = StringDecoder2.decode(new byte[]{}, 36);
        public static String KEY_IS_AD_EVENT = StringDecoder2.decode(new byte[]{}, 249);
        public static String KEY_IS_LOCAL = StringDecoder.decode(new byte[]{}, 86);

        public static String KEY_LINK_LIST = StringDecoder.decode(new byte[]{}, 51);
        public static String KEY_EVENT_SOURCE = StringDecoder2.decode(new byte[]{}, 247);
    }

    public EventInfo() {
    }

    /**
     * Priority levels matching the comment on the priority field. PendingEvent passes TYPE_FIRST
     * as the default value of its configuration lookup.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** The app the event is stored and uploaded under. */
    public String getAppId() {
        return AppContext.getAppId();
    }

    public String getPackageName() {
        return AppContext.getPackageName();
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    /**
     * 判断eventInfo对象是否合法
     *
     * @return true合法
     */
    public boolean isValid() {
        // An event is valid only when data exists and contains both required keys, and eventName
        // and category are non-empty. For example, an event whose JSON failed to parse in
        // PendingEvent has null data and is rejected here.
        try {
            if (this.data != null
                    && this.data.has(StringDecoder2.decode(new byte[]{}, 139))
                    && this.data.has(StringDecoder.decode(new byte[]{}, 39))
                    && !TextUtils.isEmpty(this.eventName)
                    && !TextUtils.isEmpty(this.category)
            ) {
                return true;
            }
        } catch (Exception e) {
            // Any exception during the check is logged and becomes false instead of propagating to
            // the caller.
            Logger.e(StringDecoder.decode(new byte[]{}, 205), StringDecoder2.decode(new byte[]{}, 116), e);
        }
        return false;
    }

    /**
     * Called only from EventBuilder.build(). It copies every builder field, including the data
     * reference itself, so later changes to that JSONObject are visible in the event too.
     */
    private EventInfo(EventBuilder builder) {
        this.timestamp = builder.timestamp;
        this.eventName = builder.eventName;
        this.category = builder.category;
        this.eventType = builder.eventType;
        this.priority = builder.priority;
        this.data = builder.data;
        this.createTime = builder.createTime;
    }


    /**
     * 构建事件对象
     */
    public static JSONObject buildEventObject(String eventName, Configuration configuration, OneTrack.IEventHook eventHook,
                                              ParamProvider paramProvider, boolean isWifiOnly, boolean isAdEvent) throws JSONException {

        // Passes an empty pluginId, so putPluginId falls back to the configuration's plugin id.
        return buildEventObject(eventName, configuration, eventHook, "", paramProvider, isWifiOnly, isAdEvent);
    }

    /**
     * 构建事件对象，pluginId为空时使用配置中的pluginId
     */
    public static JSONObject buildEventObject(String eventName, Configuration configuration, OneTrack.IEventHook eventHook,
                                              String pluginId, ParamProvider paramProvider, boolean isWifiOnly, boolean isAdEvent) throws JSONException {
        // A fresh object per call. KEY_TIME below is taken from System.currentTimeMillis() at
        // build time, not from any timestamp of the event.
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        // Event name
        jsonObject.put(EventKeys.KEY_EVENT_NAME, eventName);
        // With isWifiOnly true, none of the identifier, session, plugin, app version or debug
        // fields are written, and KEY_IS_LOCAL at the end records true.
        if (!isWifiOnly) {
            // The device's own international flag wins when DeviceSupportUtils can report it; only
            // otherwise does the configuration decide.
            boolean isInternational = DeviceSupportUtils.isInternationalSupported() ? DeviceSupportUtils.isInternational() : configuration.isInternational();
            if (isInternational) {
                // In international mode the GAID is sent only for events the hook marks as
                // recommend events, and only when non-empty. A null hook means no GAID at all.
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        jsonObject.put(EventKeys.KEY_INTL_DEVICE_ID, gaid);
                    }
                }
            } else {
                // IMEI
                String imei = DeviceUtil.getImei1Md5(context);
                // Outside international mode, the IMEI hash and OAID are written without the
                // emptiness check that the GAID branch applies.
                jsonObject.put(EventKeys.KEY_IMEI, imei);
                // OAID
                jsonObject.put(EventKeys.KEY_OAID, OaidManager.getInstance().getOaid(context));
            }

            // session
            jsonObject.put(EventKeys.KEY_SESSION_ID, SessionUtil.getInstance().getSessionId());

            // These helpers apply the shared rules: an explicit pluginId takes priority over the
            // configuration, and the app version is written only as a complete pair.
            putPluginId(jsonObject, configuration, pluginId);
            putAppVersion(jsonObject, context);
            // isDebug
            jsonObject.put(EventKeys.KEY_IS_DEBUG, DeviceSupportUtils.isDebugBuild());
        }

        // Android Id
        jsonObject.put(EventKeys.KEY_ANDROID_ID, DeviceUtil.getManufacturer());
        // Device Model
        jsonObject.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(EventKeys.KEY_PLATFORM, StringDecoder2.decode(new byte[]{}, 134));
        // ROM版本
        jsonObject.put(EventKeys.KEY_ROM_VERSION, DeviceSupportUtils.getRomVersion());
        // MIUI版本
        jsonObject.put(EventKeys.KEY_MIUI_VERSION, DeviceSupportUtils.getMiuiVersion());
        // 国家信息
        jsonObject.put(EventKeys.KEY_REGION, DeviceSupportUtils.getRegion());
        // SDK Version Code
        jsonObject.put(EventKeys.KEY_SDK_VERSION_CODE, AppContext.getSdkVersionCode());
        // 时间
        jsonObject.put(EventKeys.KEY_TIME, System.currentTimeMillis());
        // SDK版本
        jsonObject.put(EventKeys.KEY_SDK_VERSION, DeviceSupportUtils.getSdkVersion());
        // 设备信息
        jsonObject.put(EventKeys.KEY_DEVICE_INFO, NetworkUtils.getNetworkType(context).toString());
        // 网络类型
        jsonObject.put(EventKeys.KEY_NETWORK_TYPE, DeviceSupportUtils.getNetworkType());
        jsonObject.put(EventKeys.KEY_SDK_TYPE, StringDecoder.decode(new byte[]{}, 118));
        // App id
        if (isAdEvent) {
            // Ad events are filed under the configuration's separate ad app id. KEY_IS_AD_EVENT,
            // written next, records which of the two ids was used.
            jsonObject.put(EventKeys.KEY_APP_ID, configuration.getAdEventAppId());
        } else {
            jsonObject.put(EventKeys.KEY_APP_ID, configuration.getAppId());
        }
        jsonObject.put(EventKeys.KEY_IS_AD_EVENT, isAdEvent);
        // App PackageName
        jsonObject.put(EventKeys.KEY_PACKAGE_NAME, AppContext.getPackageName());
        // Starts from a fixed default channel and replaces it only with a non-empty configured
        // channel, so a null or "" channel keeps the default.
        String channel = StringDecoder.decode(new byte[]{}, 129);
        if (!TextUtils.isEmpty(configuration.getChannel())) {
            channel = configuration.getChannel();
        }
        jsonObject.put(EventKeys.KEY_CHANNEL, channel);
        //当前的mode，未设置时为APP
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String modeType = mode.getType();
        jsonObject.put(EventKeys.KEY_MODE, modeType);
        // Sends a hash of the current process name rather than the name itself.
        jsonObject.put(EventKeys.KEY_PROCESS_HASH, StringUtil.hash(AppUtil.getProcessName()));

        // The internal flag is added only when true; otherwise the key is absent rather than
        // false.
        if (Logger.isInternal) {
            jsonObject.put(EventKeys.KEY_IS_INTERNAL, true);
        }

        // paramProvider is dereferenced on every path, so it must not be null.
        jsonObject.put(EventKeys.KEY_EXTRA_INFO, paramProvider.getExtraInfo());
        jsonObject.put(EventKeys.KEY_DEVICE_ID, DeviceUtil.getSecondaryProp());

        // Records isWifiOnly, which marks objects built without the identifier block.
        jsonObject.put(EventKeys.KEY_IS_LOCAL, isWifiOnly);

        return jsonObject;
    }

    /**
     * 根据EventRequest构建事件对象
     */
    public static JSONObject buildEventObject(EventRequest request, Configuration configuration, OneTrack.IEventHook eventHook,
                                              ParamProvider paramProvider, boolean isWifiOnly, boolean isAdEvent) throws JSONException {
        // Same layout as the configuration-based overload, but the app version pair, app id and
        // channel come from the request. This overload also appends one extra event-source field
        // at the end.
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        // The event name here and KEY_TIME further down come from the request, so the recorded
        // time is the request's time, not the build time.
        jsonObject.put(EventKeys.KEY_EVENT_NAME, request.getEventName());
        if (!isWifiOnly) {
            boolean isInternational = DeviceSupportUtils.isInternationalSupported() ? DeviceSupportUtils.isInternational() : configuration.isInternational();
            if (isInternational) {
                if (eventHook != null && eventHook.isRecommendEvent(request.getEventName())) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        jsonObject.put(EventKeys.KEY_INTL_DEVICE_ID, gaid);
                    }
                }
            } else {
                // IMEI
                String imei = DeviceUtil.getImei1Md5(context);
                jsonObject.put(EventKeys.KEY_IMEI, imei);
                // OAID
                jsonObject.put(EventKeys.KEY_OAID, OaidManager.getInstance().getOaid(context));
            }

            // session
            jsonObject.put(EventKeys.KEY_SESSION_ID, SessionUtil.getInstance().getSessionId());

            // There is no pluginId argument in this overload, so the configuration's plugin id is
            // always used.
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, configuration.getPluginId());
            // The request's version pair is written only when both parts are non-empty, the same
            // rule putAppVersion applies to the installed app's values.
            if (!TextUtils.isEmpty(request.getAppVersion()) && !TextUtils.isEmpty(request.getAppVersionName())) {
                jsonObject.put(EventKeys.KEY_APP_VERSION, request.getAppVersion());
                jsonObject.put(EventKeys.KEY_APP_VERSION_NAME, request.getAppVersionName());
            }
            // isDebug
            jsonObject.put(EventKeys.KEY_IS_DEBUG, DeviceSupportUtils.isDebugBuild());
        }

        // The ad flag is written here, but the app id below still comes from the request whatever
        // isAdEvent says.
        jsonObject.put(EventKeys.KEY_IS_AD_EVENT, isAdEvent);

        // Android Id
        jsonObject.put(EventKeys.KEY_ANDROID_ID, DeviceUtil.getManufacturer());
        // Device Model
        jsonObject.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(EventKeys.KEY_PLATFORM, StringDecoder2.decode(new byte[]{}, 180));
        // ROM版本
        jsonObject.put(EventKeys.KEY_ROM_VERSION, DeviceSupportUtils.getRomVersion());
        // MIUI版本
        jsonObject.put(EventKeys.KEY_MIUI_VERSION, DeviceSupportUtils.getMiuiVersion());
        // 国家信息
        jsonObject.put(EventKeys.KEY_REGION, DeviceSupportUtils.getRegion());
        // SDK Version Code
        jsonObject.put(EventKeys.KEY_SDK_VERSION_CODE, AppContext.getSdkVersionCode());
        // 时间
        jsonObject.put(EventKeys.KEY_TIME, request.getTime());
        // SDK版本
        jsonObject.put(EventKeys.KEY_SDK_VERSION, DeviceSupportUtils.getSdkVersion());
        // 设备信息
        jsonObject.put(EventKeys.KEY_DEVICE_INFO, NetworkUtils.getNetworkType(context).toString());
        // 网络类型
        jsonObject.put(EventKeys.KEY_NETWORK_TYPE, DeviceSupportUtils.getNetworkType());
        jsonObject.put(EventKeys.KEY_SDK_TYPE, StringDecoder.decode(new byte[]{}, 164));
        // App id
        jsonObject.put(EventKeys.KEY_APP_ID, request.getAppId());
        // App PackageName
        jsonObject.put(EventKeys.KEY_PACKAGE_NAME, AppContext.getPackageName());
        // Same default-channel rule as the other overload, but the override comes from the request
        // instead of the configuration.
        String channel = StringDecoder.decode(new byte[]{}, 184);
        if (!TextUtils.isEmpty(request.getChannel())) {
            channel = request.getChannel();
        }
        jsonObject.put(EventKeys.KEY_CHANNEL, channel);
        //当前的mode，未设置时为APP
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String modeType = mode.getType();
        jsonObject.put(EventKeys.KEY_MODE, modeType);
        jsonObject.put(EventKeys.KEY_PROCESS_HASH, StringUtil.hash(AppUtil.getProcessName()));

        // As in the other overload, the internal flag is present only when true.
        if (Logger.isInternal) jsonObject.put(EventKeys.KEY_IS_INTERNAL, true);

        jsonObject.put(EventKeys.KEY_EXTRA_INFO, paramProvider.getExtraInfo());
        jsonObject.put(EventKeys.KEY_DEVICE_ID, DeviceUtil.getSecondaryProp());
        jsonObject.put(EventKeys.KEY_IS_LOCAL, isWifiOnly);
        // Only this overload adds KEY_EVENT_SOURCE, set to a fixed constant.
        jsonObject.put(EventKeys.KEY_EVENT_SOURCE, StringDecoder.decode(new byte[]{}, 100));
        return jsonObject;
    }

    /**
     * 组合appVersion,appVersionName参数
     */
    private static void putAppVersion(JSONObject jsonObject, Context context) throws JSONException {
        // Reads both values through AppUtil and writes them only as a pair. If either is empty,
        // neither key appears; for example, a version code with an empty version name adds
        // nothing.
        String appVersion = AppUtil.getAppVersion();
        String appVersionName = AppUtil.getAppVersionName();
        if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(appVersionName)) {
            jsonObject.put(EventKeys.KEY_APP_VERSION, appVersion);
            jsonObject.put(EventKeys.KEY_APP_VERSION_NAME, appVersionName);
        }
    }

    /**
     * 组合pluginId参数
     */
    private static void putPluginId(JSONObject jsonObject, Configuration config, String pluginId) throws JSONException {
        // A non-empty explicit pluginId wins, while null or "" falls back to config.getPluginId().
        // This is how the overload without a pluginId gets the configured value.
        if (!TextUtils.isEmpty(pluginId)) {
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, pluginId);
        } else {
            jsonObject.put(EventKeys.KEY_PLUGIN_ID, config.getPluginId());
        }
    }

    /**
     * Fluent builder for EventInfo. Each setter returns this so calls can be chained, and any
     * field left unset keeps its Java default (0 or null) in the built event.
     */
    public static class EventBuilder {
        private long timestamp;
        private String eventName;
        private String category;
        private String eventType;
        private int priority;
        private JSONObject data;
        private long createTime;

        /**
         * Static accessors that read a given builder's fields without building an event. They take
         * the builder as an argument instead of acting on this.
         */
        public static long getTimestamp(EventBuilder builder) {
            return builder.timestamp;
        }

        public static String getEventName(EventBuilder builder) {
            return builder.eventName;
        }

        public static String getCategory(EventBuilder builder) {
            return builder.category;
        }

        public static String getEventType(EventBuilder builder) {
            return builder.eventType;
        }

        public static int getPriority(EventBuilder builder) {
            return builder.priority;
        }

        public static JSONObject getData(EventBuilder builder) {
            return builder.data;
        }

        public static long getCreateTime(EventBuilder builder) {
            return builder.createTime;
        }

        public EventBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EventBuilder setData(JSONObject data) {
            this.data = data;
            return this;
        }

        public EventBuilder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        /**
         * Each call creates a new EventInfo holding the builder's current values, so one builder
         * can produce several events. All of those events share the same data object reference.
         */
        public EventInfo build() {
            return new EventInfo(this);
        }
    }
}
