package app.eventbus.toast;

import android.content.Context;

import ads.core.PrefsManager;

// dp to pixels: PrefsManager.dpToPx under the name its callers use.
public final class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return PrefsManager.dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return PrefsManager.dpToPx(context, dp);
    }
}
