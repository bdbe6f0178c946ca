package app.util;

import android.app.Activity;
import android.os.Process;

import ads.core.PrefsManager;
import app.config.runtime.activity.tracker.ActivityTracker;

/** App-wide helpers of the pay plug-ins. */
public class AppUtils {

    /** Closes the activities and ends the process. */
    public static void killApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    /** Whether the user has agreed to the app's terms (the consent screen's answer). */
    public static boolean checkEnabledFlag() {
        Activity activity = ActivityTracker.getInstance().getActivity();
        return activity != null && PrefsManager.getInstance(activity).isConsentGiven();
    }

    /** Whether the app is in the foreground, where the real-name check may tell its dialog listener. */
    public static boolean checkOtherFlag() {
        return ActivityTracker.getInstance().isForeground();
    }
}
