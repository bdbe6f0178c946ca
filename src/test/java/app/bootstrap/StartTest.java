package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.consent.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.sdk.core.runtime.inject.component.ActivityTracker;
import ads.core.PrefsManager;
import app.config.base.sdk.api.spi.TypeToken19;
import app.config.net.util.registry.model.AdSourceRequest;
import app.modules.base.common.service.api.StartupService;
import sdk.core.common.base.dialog.listener.RegistryHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheConsentGateAndSetsTheManagersGoingOnceConsentIsGiven() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ActivityHolder.getInstance().getApplication());
        assertNotNull(ActivityTracker.instance.resolve(StartupService.class));
        assertNotNull(ActivityTracker.instance.resolve(TypeToken19.class));
        assertNotNull(ActivityTracker.instance.resolve(RegistryHelper.class));
        assertNotNull(ActivityTracker.instance.resolve(AdSourceRequest.class));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, ActivityHolder.getInstance().getActivity());
        System.out.println("[start] application " + app.getClass().getName() + ", main activity shows: " + activity.statusView.getText());
        Intent consent = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] consent gate opened: " + consent.getComponent().getClassName());
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        // The consent screen's notice text stops at its hidden colours.
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(ConsentActivity.class, consent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.managersStarted);
        assertFalse(app.startupFinished);

        PrefsManager.getInstance(activity).setConsentGranted();
        PrefsManager.getInstance(activity).listener.onExit();
        assertTrue(activity.managersStarted);
        System.out.println("[start] consent given, main activity shows: " + activity.statusView.getText());
        assertEquals(activity.getString(com.fast.download.R.string.main_started), activity.statusView.getText().toString());
        // The start-up finish callback, handed on before initialize, comes on the main thread.
        assertFalse(app.startupFinished);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.startupFinished);
        System.out.println("[start] start-up initializers finished");
    }
}
