/*
 * Tells whether an activity is in landscape orientation now; a null activity counts as not
 * landscape.
 */
package app.config.net.util.display;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtil {
    public static boolean isLandscape(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
