/*
 * Holds one event's name together with the identity of the app that handed it in, all fixed at
 * construction. Every field is final and read back through a matching getter with no checks, so
 * null values pass through exactly as given.
 */
package com.xiaomi.onetrack.api;

/** One event as another app or process hands it in, with its own app identity. */
public class EventRequest {
    private final String eventName;
    private final String appId;
    private final String channel;
    private final String appVersion;
    private final String appVersionName;
    /**
     * The event time as the caller supplied it; no clock or unit conversion is applied here.
     */
    private final long time;

    public EventRequest(String eventName, String appId, String channel, String appVersion, String appVersionName, long time) {
        this.eventName = eventName;
        this.appId = appId;
        this.channel = channel;
        this.appVersion = appVersion;
        this.appVersionName = appVersionName;
        this.time = time;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getTime() {
        return time;
    }
}
