package app.eventbus.toast;

import android.content.Context;

// dp to pixels, as ads.core.PrefsManager.dpToPx computes it (PrefsManager compiles only with the consent screen).
public final class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
