/*
 * Holds the application Context, app id and channel in static volatile fields that init sets and
 * every other method reads. Before init, getContext returns null, getPackageName returns an empty
 * string, and the id and channel are empty strings.
 */
package com.xiaomi.onetrack.context;

import android.content.Context;

/**
 * The application Context and the app/SDK identity that the pipeline reads.
 */
public class AppContext {
    public static final int SDK_VERSION_CODE = 1;
    public static final String SDK_VERSION = "1.0";

    private static volatile Context context;
    private static volatile String appId = "";
    private static volatile String channel = "";

    public static void init(Context ctx, String id, String ch) {
        // Keeps the application-wide context when the given one has it, and falls back to ctx
        // itself otherwise.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Null id or channel is stored as an empty string, so these getters never return null.
        appId = id == null ? "" : id;
        channel = ch == null ? "" : ch;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getPackageId() {
        return getPackageName();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /** Client description sent with each upload: package, app version and SDK version. */
    public static String getClientInfo() {
        // Joins three parts with slashes, for example "com.example.app/2.3.1/1.0"; any part that
        // cannot be read comes out empty.
        return getPackageName() + "/" + com.xiaomi.onetrack.util.AppUtil.getAppVersionName() + "/" + SDK_VERSION;
    }
}
