package com.daltano.wgf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talmetec.bridge.AnalyticsReporter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.sdk.manager.EventManager;
import app.config.net.util.loader.PrefsStore;
import app.internal.util.AnalyticsServiceImpl;
import app.modules.crash.CrashCallbackImpl;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {
    private static boolean pluginsNamed;
    private final AnalyticsHub hub = AnalyticsHub.getInstance();
    private Application app;

    @Before
    public void start() throws Exception {
        // As the start does (the Application has set the holder on): the service's application entries, then init once consent is given.
        app = RuntimeEnvironment.getApplication();
        AnalyticsServiceImpl service = new AnalyticsServiceImpl();
        service.applicationAttachBaseContext(app, app);   // the descriptor tag is hidden: no plug-in is named
        if (!pluginsNamed) {
            pluginsNamed = true;
            Method register = AnalyticsHub.class.getDeclaredMethod("registerPlugin", String.class, Context.class);
            register.setAccessible(true);
            register.invoke(hub, "java.lang.String", app);
            register.invoke(hub, "com.talmetec.AnalyticsReporter", app);
        }
        service.applicationOnCreate(app);
        service.init(app);
        service.activityOnCreate(Robolectric.buildActivity(Activity.class).setup().get());
        MobclickAgent.sentEvents.clear();
    }

    private Map.Entry<String, Map<String, Object>> lastSent() {
        return MobclickAgent.sentEvents.get(MobclickAgent.sentEvents.size() - 1);
    }

    @Test
    public void engineEventsReachTheUmengPluginWithTheirParameters() {
        AnalyticsReporter.logEventFromJson("shop", "{\"coins\":\"12\",\"item\":\"axe\"}");
        assertEquals("shop", lastSent().getKey());
        assertEquals(12, lastSent().getValue().get("coins"));
        assertEquals("axe", lastSent().getValue().get("item"));

        // A plain event gets the session seconds, under hidden keys the plug-in then skips.
        AnalyticsReporter.logEvent("level");
        assertEquals("level", lastSent().getKey());
        assertFalse(lastSent().getValue().containsKey("coins"));

        // Bad JSON gives an empty map; the event still goes.
        AnalyticsReporter.logEventFromJson("bad", "{oops");
        assertEquals("bad", lastSent().getKey());

        // Device data is added under hidden keys that collide, and the plug-in skips that key.
        hub.limitedEvent(app, "limited", null);
        assertEquals("limited", lastSent().getKey());

        AnalyticsReporter.logPayment(6.0, 60.0, 1);
        assertEquals("pay 6.0 60.0 1", ShadowLog.getLogsForTag("UMGameAgent").get(0).msg);
    }

    private static long behaviourEvents(String category) {
        return EventManager.getInstance().events.stream().filter(e -> category.equals(e.get("category"))).count();
    }

    @Test
    public void installEventGoesOnceAndLevelsReachTheKeyBehaviourLog() {
        // The install flag is read and written under hidden keys, which are the same key (""), as are both event names.
        PrefsStore.clear();
        long before = behaviourEvents("");
        new AnalyticsHub().init(app);
        assertEquals(before + 2, behaviourEvents(""));
        new AnalyticsHub().init(app);
        assertEquals(before + 3, behaviourEvents(""));

        AnalyticsReporter.logLevelStart("3");
        assertEquals(1, behaviourEvents("3"));
    }

    @Test
    public void anUncaughtCrashIsLoggedAndReportedAsAnEvent() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        new com.talmetec.AnalyticsReporter().init(app);   // the Umeng plug-in's init sets up the crash SDK
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(app.getCacheDir(), "crashsdk").listFiles();
        assertTrue(logs.length > 0);
        assertEquals("java", lastSent().getKey());
        // The crash SDK's internal class name is hidden, so no callback info can be read.
        assertNull(new CrashCallbackImpl().onGetCallbackInfo("", true));
    }
}
