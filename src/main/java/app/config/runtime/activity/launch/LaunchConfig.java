/*
 * Lazily created singleton that finds the launcher entry's class name. It asks the package manager
 * through whichever activity ActivityTracker currently holds.
 */
package app.config.runtime.activity.launch;

import android.app.Activity;
import android.content.Intent;

import app.config.runtime.activity.tracker.ActivityTracker;

/** The program's main (launch) activity, as its manifest declares it. */
public class LaunchConfig {

    public static LaunchConfig instance;

    public static synchronized LaunchConfig getInstance() {
        if (instance == null) {
            instance = new LaunchConfig();
        }
        return instance;
    }

    /**
     * Returns an empty string in three cases: no activity is tracked, the package has no launch
     * intent, or that intent names no component.
     */
    public String getMainActivityName() {
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return "";
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
