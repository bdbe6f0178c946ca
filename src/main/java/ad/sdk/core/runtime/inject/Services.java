/*
 * Gathers the runtime's shared components into public static fields so other code can reach each
 * one through a plain field read instead of asking the locator itself. The static initializer
 * fills every field from ServiceLocator.instance when the JVM first initializes this class, for
 * example on the first read of any of these fields. The locator must already be able to supply all
 * thirty types by that moment, because none of the fields is filled later. The fields are not
 * final, so any code can replace a component after initialization, and later readers see the
 * replacement.
 */
package ad.sdk.core.runtime.inject;

import ad.sdk.core.runtime.inject.component.ServiceLocator;
import ads.sdk.mediation.base.AdAgent;
import app.config.base.sdk.api.spi.PayLifecycleService;
import app.config.xml.parsing.PayPluginHost;
import ad.sdk.core.runtime.inject.component.AdRequest;
import app.config.net.util.loader.AdSdkProvider;
import ad.sdk.core.runtime.inject.component.AdSession;
import app.config.net.util.registry.model.ReportService;
import ads.mediation.base.core.SceneListener;
import ads.mediation.base.core.AdRequestCounter;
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
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;
import ad.sdk.core.runtime.inject.component.RequestQueue;
import app.config.net.util.loader.ScreenInfo;
import ad.sdk.core.runtime.inject.component.SessionStore;
import ad.sdk.core.runtime.inject.component.TaskRunner;
import ads.mediation.sdk.framework.util.ThreadHelper;
import ad.sdk.core.runtime.inject.component.UiHandler;
import ad.sdk.core.runtime.inject.component.ViewAttacher;

/**
 * Holds only static state and has no instance methods, so nothing in it depends on creating an
 * instance.
 */
public class Services {

    /**
     * Each field starts out null and is given its value by the static initializer before any code
     * outside this class can read it.
     */
    public static CoreService coreService;
    public static ScreenInfo screenInfo;
    public static ThreadHelper threadHelper;
    public static Base64Util base64Util;
    public static PayLifecycleService payLifecycleService;
    public static ViewAttacher viewAttacher;
    public static AdAgent adAgent;
    public static TaskRunner taskRunner;
    public static DimensionStore dimensionStore;
    public static PayPluginHost payPluginHost;
    public static CacheManager cacheManager;
    public static PrefsStore prefsStore;
    public static SessionStore sessionStore;
    public static EventLogger eventLogger;
    public static AdRequestCounter adRequestCounter;
    public static ReportService reportService;
    public static AdRequest adRequest;
    public static AdultVerifiedListener verifiedListener;
    public static AssetPathResolver assetPathResolver;
    public static NetworkClient networkClient;
    public static UiHandler uiHandler;
    public static AdSdkProvider adSdkProvider;
    public static RequestQueue requestQueue;
    public static SceneListener sceneListener;
    public static ConfigManager configManager;
    public static Logger logger;
    public static PluginLoader pluginLoader;
    public static DeviceInfo deviceInfo;
    public static AdSession adSession;
    /**
     * Later reads of these fields make no further locator lookups, so each field keeps the object
     * resolved at initialization unless code assigns a new one.
     */
    public static ConstantsHolder constantsHolder;

    // Every component instance is looked up once from the shared locator.
    static {
        // The shared locator is read once into a local, so all thirty lookups go to the same
        // locator object.
        ServiceLocator locator = ServiceLocator.instance;
        // Lookups run in declaration order. If any resolve call throws, class initialization
        // fails, and by the Java rules later uses of Services then fail with NoClassDefFoundError
        // instead of retrying the lookups.
        coreService = locator.resolve(CoreService.class);
        screenInfo = locator.resolve(ScreenInfo.class);
        threadHelper = locator.resolve(ThreadHelper.class);
        base64Util = locator.resolve(Base64Util.class);
        payLifecycleService = locator.resolve(PayLifecycleService.class);
        viewAttacher = locator.resolve(ViewAttacher.class);
        adAgent = locator.resolve(AdAgent.class);
        taskRunner = locator.resolve(TaskRunner.class);
        dimensionStore = locator.resolve(DimensionStore.class);
        payPluginHost = locator.resolve(PayPluginHost.class);
        cacheManager = locator.resolve(CacheManager.class);
        prefsStore = locator.resolve(PrefsStore.class);
        sessionStore = locator.resolve(SessionStore.class);
        eventLogger = locator.resolve(EventLogger.class);
        adRequestCounter = locator.resolve(AdRequestCounter.class);
        reportService = locator.resolve(ReportService.class);
        adRequest = locator.resolve(AdRequest.class);
        verifiedListener = locator.resolve(AdultVerifiedListener.class);
        assetPathResolver = locator.resolve(AssetPathResolver.class);
        networkClient = locator.resolve(NetworkClient.class);
        uiHandler = locator.resolve(UiHandler.class);
        adSdkProvider = locator.resolve(AdSdkProvider.class);
        requestQueue = locator.resolve(RequestQueue.class);
        sceneListener = locator.resolve(SceneListener.class);
        configManager = locator.resolve(ConfigManager.class);
        logger = locator.resolve(Logger.class);
        pluginLoader = locator.resolve(PluginLoader.class);
        deviceInfo = locator.resolve(DeviceInfo.class);
        adSession = locator.resolve(AdSession.class);
        // This is the last lookup. A type the locator cannot supply leaves its field with whatever
        // resolve returned, and that value then lasts for the lifetime of the class.
        constantsHolder = locator.resolve(ConstantsHolder.class);
    }
}
