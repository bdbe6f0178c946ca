/*
 * Tracks the Application and its activities through lifecycle callbacks that init registers on
 * that Application. Created activities are kept as weak references in creation order and dropped
 * when destroyed, the last resumed activity is held weakly, and a count of started minus stopped
 * activities answers isForeground. getInstance, getHost and current all return the one shared
 * instance.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Holds the Application and its activities, fed by the activity lifecycle callbacks that init registers.
// AppContext, ActivityTracker and AppSession name this holder too.
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {

    public interface OnResultCallback {
        void onResult(int code);
    }

    private static final ActivityHolder instance = new ActivityHolder();
    private Application application;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> last = new WeakReference<>(null);
    private int startedCount;
    private OnResultCallback onResultCallback;

    protected ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public static ActivityHolder getHost() {
        return instance;
    }

    public static ActivityHolder current() {
        return instance;
    }

    public synchronized void init(Application app) {
        // Calling init again with the same Application does nothing, so the callbacks are
        // registered once for it; a different Application resets all tracked state.
        if (application != app) {
            // A new Application starts with none of its activities yet.
            application = app;
            activities.clear();
            last = new WeakReference<>(null);
            startedCount = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    // The last activity resumed that is still alive (the resumed one while there is one).
    public Activity getActivity() {
        return last.get();
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public Activity getLastActivity() {
        return last.get();
    }

    public synchronized Activity getTopActivity() {
        // The top is the most recently created activity still tracked; its weak reference may
        // already be cleared, which gives null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public Context getContext() {
        Activity activity = getActivity();
        // Falls back to the Application when no resumed activity is alive.
        return activity != null ? activity : application;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pausing does not clear this, so a paused activity stays current until another one
        // resumes or it is destroyed.
        last = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below 0, so a stop without a matching start, as after an init while
        // an activity is already started, does not make it negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Walks backwards so removing an entry skips none; entries whose activity was already
        // collected are pruned in the same pass.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
        if (last.get() == activity) {
            last = new WeakReference<>(null);
        }
    }
}
