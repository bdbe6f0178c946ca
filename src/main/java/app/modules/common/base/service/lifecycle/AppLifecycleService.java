/*
 * Declares the eight calls an implementation receives: setup, the application's attach and create
 * steps, a load check, and activity create, start, resume and pause.
 */
package app.modules.common.base.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** The platform plug-in manager's application and activity entries. */
public interface AppLifecycleService {
    void init(Context context);

    /**
     * Takes the base context separately from the application, matching the arguments of
     * Application.attachBaseContext.
     */
    void attachBaseContext(Application application, Context base);

    void onApplicationCreate(Application application);

    void ensureLoaded();

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityPaused(Activity activity);
}
