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
        if (startup() != null) startup().attachApplication(application);
        if (platform() != null) platform().attachBaseContext(application, base);
        if (analytics() != null) analytics().applicationAttachBaseContext(application, base);
        if (social() != null) social().ensureInstance();
        if (pay() != null) pay().applicationAttachBaseContext2(application, base);
        AdController.getInstance().applicationAttachBaseContext(application, base);
    }

    /** The finish callback is handed on here, before initialize, which reports at once when no initializer is pending. */
    public static void onApplicationCreate(Application application, AdHandler startupFinished) {
        if (startup() != null) startup().initAsync(startupFinished);
        if (platform() != null) platform().onApplicationCreate(application);
        if (analytics() != null) analytics().applicationOnCreate(application);
        if (pay() != null) pay().applicationOnCreate2(application);
        AdController.getInstance().applicationOnCreate(application);
    }

    /** After consent: each service's init entry. */
    public static void initServices(Context context) {
        if (startup() != null) startup().initialize(context);
        if (platform() != null) platform().init(context);
        if (analytics() != null) analytics().init(context);
        if (social() != null) social().initSdk(context);
        if (pay() != null) pay().init2(context);
    }

    /** Called as the main activity is created. */
    public static void onActivityFinished(Activity activity) {
        if (platform() != null) platform().onActivityCreated(activity);
        if (analytics() != null) analytics().activityOnCreate(activity);
        if (social() != null) social().activityCreated(activity);
        if (pay() != null) pay().activityOnCreate2(activity);
        AdController.getInstance().activityOnCreate(activity);
    }

    public static void onActivityStarted(Activity activity) {
        if (platform() != null) platform().onActivityStarted(activity);
    }

    public static void onActivityReady(Activity activity) {
        if (platform() != null) platform().onActivityResumed(activity);
        if (analytics() != null) analytics().activityOnResume(activity);
        if (social() != null) social().activityResumed(activity);
        if (pay() != null) pay().activityOnResume2(activity);
        AdController.getInstance().activityOnResume(activity);
    }

    public static void dispatchActivityPaused(Activity activity) {
        if (platform() != null) platform().onActivityPaused(activity);
        if (analytics() != null) analytics().activityOnPause(activity);
        if (social() != null) social().activityPaused(activity);
        if (pay() != null) pay().activityOnPause2(activity);
        AdController.getInstance().activityOnPause(activity);
    }

    public static void forwardNewIntent(Activity activity, Intent intent) {
        if (pay() != null) pay().activityOnNewIntent2(intent);
    }

    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pay() != null) pay().activityOnActivityResult2(activity, requestCode, resultCode, data);
    }
}
