/*
 * Runs the ad controller against a Robolectric activity, with the main looper driven by hand so
 * posted loads, retries and callbacks run at known points. Each test registers JSON ad requests,
 * then looks them up by numeric id and checks their state to see whether a load, open or destroy
 * reached the plug-in. The controller is a process-wide singleton working over static registries,
 * so setUp resets that shared state before the controller is initialised again.
 */
package ads.mediation.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import ad.splash.MiMoAdPlugin;
import ad.splash.MiMoInitializer;
import ads.mediation.base.AdSlot;
import ads.mediation.base.ConfigValues;
import ads.mediation.sdk.framework.config.hooks.AdGate;
import ads.sdk.mediation.base.AdAgent;
import ads.sdk.mediation.base.AdSdkProvider;
import app.cache.registry.InstanceRegistry;
import ui.ad.video.widget.AdPresenter;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    // the request id travels under the hidden id key, which the stand-in decoders give as ""
    static final String REQUEST = "{\"\":\"7\",\"id\":\"7\",\"key\":\"k7\",\"platform\":\"MiMo\",\"type\":\"x\",\"slot\":\"s\",\"category\":\"c\",\"tagId\":\"t7\"}";

    /**
     * The singleton from AdController.getInstance(); its plug-in list and requests survive between
     * tests unless setUp clears what they hang on.
     */
    AdController controller;
    Activity activity;
    /**
     * Built fresh in setUp and torn down in tearDown, so no activity from one test stays alive
     * into the next.
     */
    org.robolectric.android.controller.ActivityController<Activity> screen;

    @org.junit.After
    public void tearDown() {
        // Walks the activity through the same pause, stop, destroy order a real close would use.
        screen.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        // The static state is cleared before the activity is built and the controller
        // re-initialised, so nothing registered or counted in an earlier test carries over
        // (loadPlugin asserts an empty plug-in list).
        InstanceRegistry.InstanceMap.instances.clear();
        AdSdkProvider.instance = null;
        MiMoInitializer.instance = null;
        ConfigValues.adGate = null;
        AdRequestCounter.getInstance().requests.clear();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        controller = AdController.getInstance();
        // Mirrors the application's own order: attachBaseContext first, then onCreate, with the
        // application passed as both arguments.
        controller.applicationAttachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        controller.applicationOnCreate(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs only the tasks already due on the main looper without moving the clock; delayed retries
     * need idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the plug-in class name to the controller's static list, loads plug-ins from it, and
     * returns the one found under its lookup key, cast to the concrete type.
     */
    MiMoAdPlugin loadPlugin() {
        // the config's plug-in tag is hidden: no class name is found there, so the name is handed in as the start does
        assertTrue(controller.plugins.isEmpty());
        AdController.adClassNames.add(MiMoAdPlugin.class.getName());
        controller.loadPlugins();
        return (MiMoAdPlugin) controller.findPlugin("mimo");
    }

    @Test
    public void registeredRequestLoadsThroughThePluginOnceItsSdkIsUp() {
        // With no app id, the plug-in's SDK init cannot finish, so the load stays in its
        // wait-and-retry loop.
        MiMoAdPlugin.appId = null;
        MiMoAdPlugin plugin = loadPlugin();
        assertNotNull(plugin);
        controller.registerRequest(REQUEST);
        AdSlot slot = controller.getRequestById(7);
        idle();
        // the init agent is not done: the load waits and retries every 2 s
        assertEquals(AdSlot.STATE_LOADING, slot.getState());
        // Four seconds covers two 2 s retry rounds; the request is still loading, and the counter
        // for type "x" is still 1, so retries do not count the request again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(AdSlot.STATE_LOADING, slot.getState());
        assertEquals(Integer.valueOf(1), AdRequestCounter.getInstance().requests.get("x"));

        // An app id is set and the ad source is loaded again, so after idling, the init agent
        // reports done.
        MiMoAdPlugin.appId = "app-1";
        plugin.loadAdSource(new AdSourceRequest("MiMo"));
        idle();
        assertTrue(plugin.baseInitAgent.done);
        // One more 2 s step lets the waiting load run again, this time with the SDK up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the ad type picks the agent by hidden names: none matches, and the request reports the error
        assertEquals(AdSlot.STATE_FAILED, slot.getState());

        // A request built directly with type "y" goes through loadAD after a delay; idling one
        // second is enough to pass that delay and reach the failed state.
        AdSlot delayed = new AdSlot(new HashMap<>(Collections.singletonMap("type", "y")));
        plugin.setDelayLoadAdTime(1);
        plugin.loadAD(delayed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AdSlot.STATE_FAILED, delayed.getState());
    }

    @Test
    public void openGoesThroughTheGateThenThePlugin() {
        loadPlugin();
        idle();
        controller.registerRequest(REQUEST);
        idle();
        AdSlot slot = controller.getRequestById(7);
        // The gate is ready and lists slot "s", the slot of REQUEST, so openAd is refused and the
        // request is marked failed without reaching the plug-in.
        ConfigValues.adGate = new AdGate() {
            public boolean isReady() { return true; }
            public boolean contains(String s) { return "s".equals(s); }
            public void loadData() { }
        };
        assertFalse(controller.openAd(slot, null));
        assertEquals(AdSlot.STATE_FAILED, slot.getStatusValue());

        // With no gate, the open is handed to the plug-in and reports true, even though the load
        // behind it later fails; the report params keep the request's tagId "t7".
        ConfigValues.adGate = null;
        assertTrue(controller.openAd(slot, null));
        idle();
        assertEquals(AdSlot.STATE_FAILED, slot.getState());
        assertEquals("t7", ads.mediation.sdk.data.report.ReportParams.params.get("tagId"));
    }

    @Test
    public void aStoredNativeAdOpensThroughTheDispatcherAndSaysSo() {
        loadPlugin();
        // the native ad types are hidden: with the stand-in decoders the type "" goes to the dispatcher
        controller.registerRequest(REQUEST.replace("\"x\"", "\"\""));
        AdSlot slot = controller.getRequestById(7);
        // Native data is stored under id 7 before the open, so openAd finds it and shows the view
        // instead of loading.
        AdSdkProvider.getInstance().storeNativeData(7, new AdPresenter(activity, slot));
        final ArrayList<View> shown = new ArrayList<>();
        // The listener records each view handed to onAdClick, so exactly one entry shows the
        // stored ad was shown once.
        assertTrue(controller.openAd(slot, new AdListener() {
            public Activity getActivity() { return activity; }
            public void onAdClick(View view, String name) { shown.add(view); }
        }));
        assertEquals(1, shown.size());
    }

    @Test
    public void destroyDropsTheRequestAndItsNativeData() {
        loadPlugin();
        idle();
        controller.registerRequest(REQUEST);
        idle();
        AdSlot slot = controller.getRequestById(7);
        AdPresenter presenter = new AdPresenter(activity, slot);
        AdSdkProvider.getInstance().storeNativeData(7, presenter);
        // The presenter stored for id 7 is what createPresenter hands back, the same object rather
        // than a new one.
        assertSame(presenter, controller.createPresenter(slot));
        // Replacing every "7" gives a second request with id 8, key "k8" and tagId "t8".
        controller.registerRequest(REQUEST.replace("7", "8"));
        idle();
        // Dismissing request 8 closes it, which is what lets the sweep after destroyAd remove it.
        controller.getRequestById(8).dismiss();

        controller.destroyAd("{\"\":\"7\"}");
        idle();
        assertNull(controller.getRequestById(7));
        // the plug-in's clear-timeout returns, and the closed requests are swept
        assertNull(controller.getRequestById(8));
        // Releasing a request that destroyAd has already dropped still marks the slot closed.
        controller.releaseRequest(slot);
        assertTrue(slot.isClosed());
        // by-key calls find nothing without the hidden id key
        controller.registerRequest(REQUEST);
        // A JSON naming the id only under "id" removes nothing, so request 7 stays registered.
        controller.destroyAd("{\"id\":\"7\"}");
        assertNotNull(controller.getRequestById(7));
    }

    @Test
    public void containersStopAtTheHiddenWindowServiceName() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The show is expected to throw partway through, after two views are already added to the
        // content view; the container cache stays empty, so nothing from a failed show is kept.
        assertThrows(NullPointerException.class, () -> controller.showAd(new View(activity), "banner"));
        assertEquals(before + 2, content.getChildCount());
        assertTrue(controller.containerCache.isEmpty());
    }

    @Test
    public void loadAdWithAnUnknownFirstRequestOpensNothing() {
        controller.registerRequest(REQUEST);
        idle();
        int state = controller.getRequestById(7).getState();
        // requests are split at the stand-in decoders' separator, byte 0xF2
        controller.loadAd("{\"\":\"9\"}\u00f2" + REQUEST);
        idle();
        // The known second request keeps the state it had, so the load opened nothing for it.
        assertEquals(state, controller.getRequestById(7).getState());
    }

    @Test
    public void aViewAlreadyInItsContainerIsShownOnce() {
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        // -1 for both sizes is MATCH_PARENT.
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        View ad = new View(activity);
        // the slot names are hidden: "" keeps the container's other views
        controller.attachView(ad, "", container);
        controller.attachView(ad, "", container);
        // Attaching the same view twice leaves a single child, because a view already in its
        // container is not added again.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void listenerHubFindsTheListenerByIdThenByKey() {
        StringBuilder log = new StringBuilder();
        // The agent manager keeps listeners in two maps, one keyed by request key and one by
        // numeric id; both are filled for request 7.
        AdAgent hub = AdAgent.getManager();
        hub.listenersByKey.put("k7", recorder(log, "key"));
        hub.listenersById.put(7, recorder(log, "id"));
        controller.registerRequest(REQUEST);
        AdSlot slot = controller.getRequestById(7);
        slot.notifyLoaded();
        slot.onClick();
        slot.notifyClosed();
        // Traced against the maps: loaded reaches the id listener, while clicked and closed reach
        // the key listener.
        assertEquals("id:loaded key:clicked key:closed ", log.toString());
        // Once the key listener is removed, a click reaches no listener at all, so the id listener
        // does not take it over.
        hub.removeAd("k7");
        slot.onClick();
        assertEquals("id:loaded key:clicked key:closed ", log.toString());
    }

    /**
     * Each event appends "name:event " with a trailing space, which is why the expected logs end
     * in a space; data events are ignored.
     */
    public static AdAgent.AdListener recorder(StringBuilder log, String name) {
        return new AdAgent.AdListener() {
            public void onLoaded(AdSlot p) { log.append(name).append(":loaded "); }
            public void onFailed(AdSlot p) { log.append(name).append(":failed "); }
            public void onClosed(AdSlot p) { log.append(name).append(":closed "); }
            public void onClicked(AdSlot p) { log.append(name).append(":clicked "); }
            public void onDataReceived(AdSlot r, ads.sdk.mediation.base.AdEventData o) { }
        };
    }
}
