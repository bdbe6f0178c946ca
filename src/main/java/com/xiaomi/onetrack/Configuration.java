package com.xiaomi.onetrack;

/** What the app tells the pipeline about itself. */
public class Configuration {
    private final String appId;
    private final String channel;

    public Configuration(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    /** Ad events are counted under the app's own id. */
    public String getAdEventAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getPluginId() {
        return "";
    }

    public OneTrack.Mode getMode() {
        return OneTrack.Mode.APP;
    }

    public boolean isInternational() {
        return false;
    }
}
