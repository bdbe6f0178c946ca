package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import ad.sdk.core.runtime.inject.component.ActivityTracker;
import ads.mediation.base.core.AdController;
import app.internal.common.base.util.report.StatsReporter;
import app.modules.base.common.service.api.LifecycleService;
import app.modules.base.common.service.api.StartupService;
import app.modules.base.common.service.callback.AdHandler;
import app.modules.common.base.service.lifecycle.AppLifecycleService;

/** Hands the application's and the main activity's lifecycle to each service the service index lists. */
public class SdkBootstrap {

    static StartupService startup() {
        return ActivityTracker.instance.resolve(StartupService.class);
    }

    static AppLifecycleService platform() {
        return ActivityTracker.instance.resolve(AppLifecycleService.class);
    }

    static StatsReporter analytics() {
        return ActivityTracker.instance.resolve(StatsReporter.class);
    }

    static LifecycleService social() {
        return ActivityTracker.instance.resolve(LifecycleService.class);
    }

    static app.config.base.sdk.api.spi.AdController pay() {
        return ActivityTracker.instance.resolve(app.config.base.sdk.api.spi.AdController.class);
    }

    public static void attachBaseContext(Application application, Context base) {
        startup().attachApplication(application);
        platform().attachBaseContext(application, base);
        analytics().applicationAttachBaseContext(application, base);
        social().ensureInstance();
        pay().applicationAttachBaseContext2(application, base);
        AdController.getInstance().applicationAttachBaseContext(application, base);
    }

    /** The finish callback is handed on here, before initialize, which reports at once when no initializer is pending. */
    public static void onApplicationCreate(Application application, AdHandler startupFinished) {
        startup().initAsync(startupFinished);
        platform().onApplicationCreate(application);
        analytics().applicationOnCreate(application);
        pay().applicationOnCreate2(application);
        AdController.getInstance().applicationOnCreate(application);
    }

    /** After consent: each service's init entry. */
    public static void initServices(Context context) {
        startup().initialize(context);
        platform().init(context);
        analytics().init(context);
        social().initSdk(context);
        pay().init2(context);
    }

    /** Called as the main activity is created. */
    public static void onActivityFinished(Activity activity) {
        platform().onActivityCreated(activity);
        analytics().activityOnCreate(activity);
        social().activityCreated(activity);
        pay().activityOnCreate2(activity);
        AdController.getInstance().activityOnCreate(activity);
    }

    public static void onActivityStarted(Activity activity) {
        platform().onActivityStarted(activity);
    }

    public static void onActivityReady(Activity activity) {
        platform().onActivityResumed(activity);
        analytics().activityOnResume(activity);
        social().activityResumed(activity);
        pay().activityOnResume2(activity);
        AdController.getInstance().activityOnResume(activity);
    }

    public static void dispatchActivityPaused(Activity activity) {
        platform().onActivityPaused(activity);
        analytics().activityOnPause(activity);
        social().activityPaused(activity);
        pay().activityOnPause2(activity);
        AdController.getInstance().activityOnPause(activity);
    }

    public static void forwardNewIntent(Activity activity, Intent intent) {
        pay().activityOnNewIntent2(intent);
    }

    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        pay().activityOnActivityResult2(activity, requestCode, resultCode, data);
    }
}
