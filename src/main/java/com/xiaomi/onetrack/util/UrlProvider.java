package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/**
 * The pipeline's server addresses. The setting "track.server" (a system property,
 * e.g. http://127.0.0.1:8080) points them at a server; unset, no request is made.
 */
public class UrlProvider {
    public static final String SERVER_PROPERTY = "track.server";
    private static final UrlProvider INSTANCE = new UrlManager();
    private volatile JSONObject config = new JSONObject();

    protected UrlProvider() {
    }

    public static UrlProvider getInstance() {
        return INSTANCE;
    }

    private static String base() {
        String server = System.getProperty(SERVER_PROPERTY, "");
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The strategy server. */
    public String getUrl() {
        return base() + "/strategy";
    }

    /** The config server: cloud config and upload secrets. */
    public String getConfigUrl() {
        return base() + "/config";
    }

    /** The upload server. */
    public String getUploadUrl() {
        return base() + "/track";
    }

    /** Keeps the URL settings that the cloud config hands on. */
    public void applyConfig(JSONObject secrets) {
        config = secrets;
    }

}
