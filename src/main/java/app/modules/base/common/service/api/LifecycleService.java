/*
 * Declares the five calls an implementation receives: SDK setup, an instance check, and activity
 * create, resume and pause.
 */
package app.modules.base.common.service.api;

import android.app.Activity;
import android.content.Context;

/** The social hub's init and activity entries. */
public interface LifecycleService {
    void initSdk(Context context);

    void ensureInstance();

    void activityCreated(Activity activity);

    void activityResumed(Activity activity);

    void activityPaused(Activity activity);
}
