/*
 * Lazily created singleton that serves the pay plug-ins. It offers config lookups through
 * ConfigManager, a background worker and an app exit.
 */
package app.config.xml.parsing;

import android.app.Activity;

import com.config.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.runtime.activity.tracker.ActivityTracker;

/** The pay plug-ins' host services: config values, a background worker and the app's exit. */
public class PayPluginHost {

    public static PayPluginHost instance;

    /**
     * A single thread runs tasks one at a time in submission order, so a long task delays every
     * later one. It is not shut down in this class.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized PayPluginHost getInstance() {
        if (instance == null) {
            instance = new PayPluginHost();
        }
        return instance;
    }

    public String getConfigValue(String key) {
        return ConfigManager.getValue(key);
    }

    public void runInBackground(Runnable task) {
        worker.execute(task);
    }

    /** Closes the program's activities. */
    public void exitApp() {
        // Does nothing when no activity is tracked. finishAffinity also finishes the activities
        // below the tracked one in its task that share its affinity.
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
