/*
 * Starts the real application and main activity under Robolectric. The first test checks the
 * services bound at start, the launch of the consent screen, that managers and start-up wait until
 * consent is stored and the consent listener exits, and that a later event reaches the reporting
 * store. The second replaces the social agents with a recorder and checks that each MainActivity
 * callback is forwarded to them in lifecycle order. The printed lines are for reading in the test
 * output and assert nothing.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.consent.ConsentActivity;
import com.tgi.social.PlainSocialAgent;
import com.tgi.social.SocialAgent;
import com.torletor.agent.SocialManager;
import com.xiaomi.onetrack.PipelineStoreTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import ad.sdk.core.runtime.inject.component.ServiceLocator;
import ads.core.PrefsManager;
import app.analytics.schedule.ReportManager;
import app.config.base.sdk.api.spi.PlaceholderServiceApi;
import app.config.net.util.registry.model.ReportService;
import app.modules.base.common.service.api.StartupService;
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheConsentGateAndSetsTheManagersGoingOnceConsentIsGiven() throws Exception {
        // Robolectric builds the application class named in the manifest, so the cast to
        // MainApplication holds.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // bind callbacks come at once, not on the main looper that the wait for the event store leaves idle
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // By the time the test runs, the application has registered itself with the holder and
        // bound these four services in the locator.
        assertSame(app, ActivityHolder.getInstance().getApplication());
        assertNotNull(ServiceLocator.instance.resolve(StartupService.class));
        assertNotNull(ServiceLocator.instance.resolve(PlaceholderServiceApi.class));
        assertNotNull(ServiceLocator.instance.resolve(AdultVerifiedListener.class));
        assertNotNull(ServiceLocator.instance.resolve(ReportService.class));

        // setup runs create, start and resume, after which the holder reports this activity as
        // current.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, ActivityHolder.getInstance().getActivity());
        System.out.println("[start] application " + app.getClass().getName() + ", main activity shows: " + activity.statusView.getText());
        // Pops the intent MainActivity started, which must target the consent activity.
        Intent consent = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] consent gate opened: " + consent.getComponent().getClassName());
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        // The consent screen's notice text stops at its hidden colours.
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(ConsentActivity.class, consent).setup());
        // Running the looper is not enough: without stored consent, neither the managers nor the
        // start-up finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.managersStarted);
        assertFalse(app.startupFinished);

        // Consent is stored first, then the listener's exit callback is fired directly, and the
        // managers are started by the time it returns.
        PrefsManager.getInstance(activity).setConsentGranted();
        PrefsManager.getInstance(activity).listener.onExit();
        assertTrue(activity.managersStarted);
        System.out.println("[start] consent given, main activity shows: " + activity.statusView.getText());
        assertEquals(activity.getString(com.fast.download.R.string.main_started), activity.statusView.getText().toString());
        // The start-up finish callback, handed on before initialize, comes on the main thread.
        assertFalse(app.startupFinished);
        // Idling delivers the posted finish callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.startupFinished);
        System.out.println("[start] start-up initializers finished");

        // An event tracked after the start is valid (the config's app id is its category) and reaches the
        // store's insert, which stops at the hidden database name.
        ShadowLog.clear();
        ReportManager.getInstance().reportEvent("open", new HashMap<>());
        // Draining the pipeline runs the queued store work now, so its logged exception is there
        // to check.
        PipelineStoreTest.drain();
        // The store's failure is expected to show up as a logged exception, not one thrown to the
        // caller.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof StringIndexOutOfBoundsException));
    }

    @Test
    public void eachCallbackOfTheMainActivityReachesTheSocialAgents() {
        StringBuilder calls = new StringBuilder();
        List<SocialAgent> agents = SocialManager.getAgents(SocialManager.getInstance());
        // The agents list belongs to the shared manager, so it is emptied before the recorder goes
        // in and again afterwards, keeping other tests away from the recorder.
        agents.clear();
        agents.add(new PlainSocialAgent() {
            @Override public void onStart(Activity a) { calls.append("start "); }
            @Override public void onRestart(Activity a) { calls.append("restart "); }
            @Override public void onStop(Activity a) { calls.append("stop "); }
            @Override public void onDestroy(Activity a) { calls.append("destroy "); }
            @Override public void onSaveInstanceState(Activity a, Bundle state) { calls.append("save "); }
            @Override public void onConfigurationChanged(Activity a, Configuration c) { calls.append("config "); }
            @Override public void onNewIntent(Activity a, Intent intent) { calls.append("intent "); }
            @Override public void onActivityResult(Activity a, int request, int result, Intent data) { calls.append("result " + request + " "); }
        });
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // A result with request code 5 shows up as "result 5".
        shadowOf(screen.get()).callOnActivityResult(5, Activity.RESULT_OK, null);
        screen.newIntent(new Intent());
        screen.get().onConfigurationChanged(new Configuration());
        // Only the overridden callbacks append text, so pause and resume leave no trace. Traced:
        // setup gives "start", then result, intent and config come in call order, and this chain
        // adds save, stop, restart, start, stop and destroy.
        screen.pause().saveInstanceState(new Bundle()).stop().restart().resume().pause().stop().destroy();
        agents.clear();
        assertEquals("start result 5 intent config save stop restart start stop destroy ", calls.toString());
    }
}
