/*
 * Wraps Android permission checks: whether the manifest requests a permission, whether it is
 * currently granted, and asking the user for it. Grant checks use checkSelfPermission from API 23
 * (M) on and the package manager below it. A package lookup failure yields false, and any
 * exception from a request is discarded rather than thrown.
 */
package app.config.net.util.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * <pre>
 *     desc   : 提供权限管理工具类
 * </pre>
 */
public class PermissionUtil {
    public static boolean hasDeclaredPermission(Context context, String aPermission) {
        boolean hasPermission = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            for (int i = 0; i < permissions.length; i++) {
                // contains matches substrings, so a fragment counts as declared if any requested
                // permission name includes it.
                if (permissions[i].contains(aPermission)) {
                    hasPermission = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return hasPermission;
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        // A null or empty list skips the request entirely.
        if (permissions != null && permissions.length > 0) {
            try {
                // Request code 1 is fixed, so the activity's result callback sees every request
                // from here under that same code.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } catch (Exception ex) {
            }
        }
    }

    public static boolean hasPermission(Context context, String aPermission) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            int state = ContextCompat.checkSelfPermission(context, aPermission);
            return state != PackageManager.PERMISSION_GRANTED ? false : true;
        } else {
            // Below M, permissions are granted at install time, so the package manager's answer
            // reflects the manifest grant.
            return context.getPackageManager().checkPermission(aPermission, context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED
                    ? false
                    : true;
        }
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted, and an empty list returns true.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前设备是否支持运行时权限管理特性
     * @return 是否支持
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
