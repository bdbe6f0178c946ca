/*
 * Fans each application and main-activity lifecycle event out to services resolved from
 * ServiceLocator and then to manager singletons, in a fixed order per event. The resolvers look a
 * service up again on every call, so nothing is held here and each service must be registered
 * before the first event that needs it. Application events come in the order attachBaseContext,
 * onApplicationCreate, then initServices once consent is given. Some activity events reach only
 * singletons and no service.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.daltano.wgf.AnalyticsHub;
import com.torletor.agent.SocialManager;

import ad.sdk.core.runtime.inject.component.ServiceLocator;
import ad.splash.MiMoAdPlugin;
import ads.mediation.base.core.AdController;
import ads.sdk.manager.AdManager;
import app.config.net.util.loader.ConfigReader;
import app.internal.common.base.util.report.StatsReporter;
import app.modules.base.common.service.api.LifecycleService;
import app.modules.base.common.service.api.StartupService;
import app.modules.base.common.service.callback.StartupCallback;
import app.modules.common.base.service.lifecycle.AppLifecycleService;
import sdk.core.common.base.dialog.DialogManager;
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;

/** Hands the application's and the main activity's lifecycle to each service the service index lists, and to each manager's entries that no service has. */
public class SdkBootstrap {

    /**
     * Resolved again on each call; the other four resolvers work the same way.
     */
    static StartupService startup() {
        return ServiceLocator.instance.resolve(StartupService.class);
    }

    static AppLifecycleService platform() {
        return ServiceLocator.instance.resolve(AppLifecycleService.class);
    }

    static StatsReporter analytics() {
        return ServiceLocator.instance.resolve(StatsReporter.class);
    }

    static LifecycleService social() {
        return ServiceLocator.instance.resolve(LifecycleService.class);
    }

    static app.config.base.sdk.api.spi.PayLifecycleService pay() {
        return ServiceLocator.instance.resolve(app.config.base.sdk.api.spi.PayLifecycleService.class);
    }

    public static void attachBaseContext(Application application, Context base) {
        // Startup sees the application before any other receiver of the attach call.
        startup().attachApplication(application);
        platform().attachBaseContext(application, base);
        analytics().applicationAttachBaseContext(application, base);
        // The social service only makes sure its instance exists here; its set-up comes in
        // initServices.
        social().ensureInstance();
        pay().applicationAttachBaseContext(application, base);
        AdController.getInstance().applicationAttachBaseContext(application, base);
    }

    /** The finish callback is handed on here, before initialize, which reports at once when no initializer is pending. */
    public static void onApplicationCreate(Application application, StartupCallback startupFinished) {
        // Filled in from the locator on create, before startup's initAsync or any service's create
        // entry runs.
        DialogManager.verifiedListener = ServiceLocator.instance.resolve(AdultVerifiedListener.class);
        // Read from the manifest meta-data through ConfigReader, which gives empty text while the
        // holder has no application; MainApplication registers it earlier, in attachBaseContext.
        MiMoAdPlugin.appId = ConfigReader.getInstance().getText("mimo.appId");
        startup().initAsync(startupFinished);
        platform().onApplicationCreate(application);
        analytics().applicationOnCreate(application);
        // Pay and AdController get create after the analytics service; the social service has no
        // create entry here.
        pay().applicationOnCreate(application);
        AdController.getInstance().applicationOnCreate(application);
    }

    /** After consent: each service's init entry. */
    public static void initServices(Context context) {
        // Startup's initialize runs first; its finish callback was already handed over in
        // onApplicationCreate.
        startup().initialize(context);
        platform().init(context);
        analytics().init(context);
        social().initSdk(context);
        pay().init(context);
    }

    /** Called as the main activity is created. */
    public static void onActivityCreated(Activity activity) {
        // Create, resume and pause go to the same five receivers, in the same order.
        platform().onActivityCreated(activity);
        analytics().activityOnCreate(activity);
        social().activityCreated(activity);
        pay().activityOnCreate(activity);
        AdController.getInstance().activityOnCreate(activity);
    }

    public static void onActivityStarted(Activity activity) {
        // Start reaches the platform service and SocialManager directly, not the social service.
        platform().onActivityStarted(activity);
        SocialManager.getInstance().activityOnStart(activity);
    }

    /**
     * Restart, stop, state-save and configuration changes reach only SocialManager.
     */
    public static void onActivityRestarted(Activity activity) {
        SocialManager.getInstance().activityOnRestart(activity);
    }

    public static void onActivityResumed(Activity activity) {
        platform().onActivityResumed(activity);
        analytics().activityOnResume(activity);
        social().activityResumed(activity);
        pay().activityOnResume(activity);
        AdController.getInstance().activityOnResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        platform().onActivityPaused(activity);
        analytics().activityOnPause(activity);
        social().activityPaused(activity);
        pay().activityOnPause(activity);
        AdController.getInstance().activityOnPause(activity);
    }

    public static void onActivityStopped(Activity activity) {
        SocialManager.getInstance().activityOnStop(activity);
    }

    /**
     * Destroy reaches only manager singletons, no service.
     */
    public static void onActivityDestroyed(Activity activity) {
        AdManager.getInstance().activityOnDestroy(activity);
        AnalyticsHub.getInstance().activityOnDestroy(activity);
        SocialManager.getInstance().activityOnDestroy(activity);
        AdController.getInstance().activityOnDestroy(activity);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        SocialManager.getInstance().activityOnSaveInstanceState(activity, outState);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SocialManager.getInstance().activityOnConfigurationChanged(activity, newConfig);
    }

    public static void forwardNewIntent(Activity activity, Intent intent) {
        // The pay service gets only the intent; SocialManager gets the activity too.
        pay().activityOnNewIntent(intent);
        SocialManager.getInstance().activityOnNewIntent(activity, intent);
    }

    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Pay comes first, then the three manager singletons, each with the full result.
        pay().activityOnActivityResult(activity, requestCode, resultCode, data);
        AdManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        AnalyticsHub.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        SocialManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
