/*
 * Forwards dp-to-pixel conversion to DensityUtils; dpToPx and dp pass the same context and value
 * through and return the same result.
 */
package ad.sdk.core;

import android.content.Context;

import app.eventbus.toast.DensityUtils;

// Another name of app.eventbus.toast.DensityUtils.
public final class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
