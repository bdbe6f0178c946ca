package com.xiaomi.onetrack.util;

import android.util.Log;

/**
 * The pipeline's own log wrapper and its flags.
 */
public class Logger {
    /** Verbose logging; the same flag is read as debugEnabled, DEBUG and enabled. */
    public static boolean debugEnabled = false;
    public static boolean DEBUG = false;
    public static boolean enabled = false;
    /** Test mode: uploads without delay, OAID refused loudly on the main thread. */
    public static boolean debugMode = false;
    /** Internal (staff) build: events carry the internal flag. */
    public static boolean isInternal = false;

    public static String tag(String name) {
        return formatTag(name);
    }

    public static String formatTag(String name) {
        return "Track-" + name;
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (debugEnabled) Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        if (debugEnabled) Log.d(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
