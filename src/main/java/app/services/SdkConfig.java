/*
 * Holds an SDK version, an app id and its own copy of string parameters.
 */
package app.services;

import java.util.HashMap;

public class SdkConfig {
    private final int version;
    private final String appId;
    private final HashMap<String, String> params = new HashMap<>();

    public SdkConfig(int version, String appId, HashMap<String, String> params) {
        this.version = version;
        this.appId = appId;
        // A null map leaves params empty; otherwise the entries are copied, so later changes to
        // the caller's map do not reach this object.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getAppId() {
        return appId;
    }
    public int getVersion() {
        return version;
    }
    public void putParams(HashMap<String, String> params) {
        // Copies this object's entries into the caller's map, overwriting matching keys there, and
        // leaves its own map unchanged.
        params.putAll(this.params);
    }
}
