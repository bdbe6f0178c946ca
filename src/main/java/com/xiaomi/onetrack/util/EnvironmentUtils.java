/*
 * Checks, through the Android APIs, whether the app holds the phone-state or privileged
 * phone-state permission, and whether the caller runs on the main thread.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

public class EnvironmentUtils {
    public static boolean hasPhonePermission(Context context) {
        return context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPrivilegedPermission(Context context) {
        return context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /** Device ids may not be read on the main thread. */
    public static boolean isRestricted() {
        // A worker thread without a looper gets null here, which is not the main looper, so it
        // counts as unrestricted.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
