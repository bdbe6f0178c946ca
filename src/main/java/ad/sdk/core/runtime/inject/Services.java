package ad.sdk.core.runtime.inject;

import ad.sdk.core.runtime.inject.component.ActivityTracker;
import ads.sdk.mediation.base.AdAgent;
import app.config.base.sdk.api.spi.PayLifecycleService;
import app.config.xml.parsing.PayPluginHost;
import ad.sdk.core.runtime.inject.component.AdRequest;
import app.config.net.util.loader.AdSdkProvider;
import ad.sdk.core.runtime.inject.component.AdSession;
import app.config.net.util.registry.model.ReportService;
import ads.mediation.base.core.AppDataCleaner;
import ads.mediation.base.core.AppInfo;
import ad.sdk.core.runtime.inject.component.AssetPathResolver;
import app.config.net.util.loader.Base64Util;
import ad.sdk.core.runtime.inject.component.CacheManager;
import com.xiaomi.onetrack.config.ConfigManager;
import ad.sdk.core.runtime.inject.component.ConstantsHolder;
import ad.sdk.core.runtime.inject.component.CoreService;
import com.deviceinfo.DeviceInfo;
import ad.sdk.core.runtime.inject.component.DimensionStore;
import app.config.net.util.loader.EventLogger;
import app.log.core.Logger;
import ad.sdk.core.runtime.inject.component.NetworkClient;
import app.config.net.util.loader.PluginLoader;
import app.config.net.util.loader.PrefsStore;
import sdk.core.common.base.dialog.listener.RegistryHelper;
import ad.sdk.core.runtime.inject.component.RequestQueue;
import app.config.net.util.loader.ScreenInfo;
import ad.sdk.core.runtime.inject.component.SessionStore;
import ad.sdk.core.runtime.inject.component.TaskRunner;
import ads.mediation.sdk.framework.util.ThreadHelper;
import ad.sdk.core.runtime.inject.component.UiHandler;
import ad.sdk.core.runtime.inject.component.ViewAttacher;

/**
 * Static holder for the SDK components. The fields are filled once, when the JVM first initializes
 * this class, so the first access to any field triggers all the lookups below. The fields are
 * public and not final, so any caller can replace a component after that.
 */
public class Services {

    /**
     * Each field keeps the reference returned during class initialization. Later changes made
     * inside the locator are not seen here unless the field is reassigned.
     */
    public static CoreService coreService;
    public static ScreenInfo screenInfo;
    public static ThreadHelper threadHelper;
    public static Base64Util base64Util;
    public static PayLifecycleService adController;
    public static ViewAttacher viewAttacher;
    public static AdAgent adAgent;
    public static TaskRunner taskRunner;
    public static DimensionStore dimensionStore;
    public static PayPluginHost adHandler;
    public static CacheManager cacheManager;
    public static PrefsStore prefsStore;
    public static SessionStore sessionStore;
    public static EventLogger eventLogger;
    public static AppInfo appInfo;
    public static ReportService adSourceRequest;
    public static AdRequest adRequest;
    public static RegistryHelper registryHelper;
    public static AssetPathResolver assetPathResolver;
    public static NetworkClient networkClient;
    public static UiHandler uiHandler;
    public static AdSdkProvider adSdkProvider;
    public static RequestQueue requestQueue;
    public static AppDataCleaner appDataCleaner;
    public static ConfigManager configManager;
    public static Logger logger;
    public static PluginLoader pluginLoader;
    public static DeviceInfo deviceInfo;
    public static AdSession adSession;
    public static ConstantsHolder constantsHolder;

    // Every component instance is looked up once from the shared locator.
    static {
        // Read into a local so every lookup uses the same locator instance. If it is null here,
        // the first resolve throws, the JVM wraps that in ExceptionInInitializerError, and every
        // later use of Services fails with NoClassDefFoundError.
        ActivityTracker tracker = ActivityTracker.instance;
        // Lookups run in this order. Code reached from inside a resolve call on this thread that
        // reads Services sees null for fields not yet assigned further down.
        coreService = tracker.resolve(CoreService.class);
        screenInfo = tracker.resolve(ScreenInfo.class);
        threadHelper = tracker.resolve(ThreadHelper.class);
        base64Util = tracker.resolve(Base64Util.class);
        adController = tracker.resolve(PayLifecycleService.class);
        viewAttacher = tracker.resolve(ViewAttacher.class);
        adAgent = tracker.resolve(AdAgent.class);
        taskRunner = tracker.resolve(TaskRunner.class);
        dimensionStore = tracker.resolve(DimensionStore.class);
        adHandler = tracker.resolve(PayPluginHost.class);
        cacheManager = tracker.resolve(CacheManager.class);
        prefsStore = tracker.resolve(PrefsStore.class);
        sessionStore = tracker.resolve(SessionStore.class);
        eventLogger = tracker.resolve(EventLogger.class);
        appInfo = tracker.resolve(AppInfo.class);
        adSourceRequest = tracker.resolve(ReportService.class);
        adRequest = tracker.resolve(AdRequest.class);
        registryHelper = tracker.resolve(RegistryHelper.class);
        assetPathResolver = tracker.resolve(AssetPathResolver.class);
        networkClient = tracker.resolve(NetworkClient.class);
        uiHandler = tracker.resolve(UiHandler.class);
        adSdkProvider = tracker.resolve(AdSdkProvider.class);
        requestQueue = tracker.resolve(RequestQueue.class);
        appDataCleaner = tracker.resolve(AppDataCleaner.class);
        configManager = tracker.resolve(ConfigManager.class);
        logger = tracker.resolve(Logger.class);
        pluginLoader = tracker.resolve(PluginLoader.class);
        deviceInfo = tracker.resolve(DeviceInfo.class);
        adSession = tracker.resolve(AdSession.class);
        constantsHolder = tracker.resolve(ConstantsHolder.class);
    }
}
