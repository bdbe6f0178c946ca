/*
 * Forwards application and activity lifecycle hooks to the AdManager singleton, one call per hook,
 * covering init, attachBaseContext, application onCreate and activity create, start, resume and
 * pause.
 */
package app.modules.lifecycle.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.modules.common.base.service.lifecycle.AppLifecycleService;
import ads.sdk.manager.AdManager;

@ServiceImpl
public class AppLifecycleImpl implements AppLifecycleService {

    @Override
    public void init(Context context) {
        // The context argument is not passed on; AdManager's init takes no arguments.
        AdManager.getInstance().init();
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        AdManager.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        AdManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void ensureLoaded() {
        // The returned instance is discarded; the call exists only for getInstance's own effect of
        // obtaining the singleton.
        AdManager.getInstance();
    }


    @Override
    public void onActivityCreated(Activity activity) {
        AdManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AdManager.getInstance().activityOnStart(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdManager.getInstance().activityOnPause(activity);
    }
}
