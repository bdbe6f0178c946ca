package app.bootstrap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.sdk.core.runtime.inject.component.ActivityTracker;
import app.config.base.sdk.api.spi.TypeToken19;
import app.config.net.util.registry.model.AdSourceRequest;
import app.modules.base.common.service.api.StartupService;
import sdk.core.common.base.dialog.listener.RegistryHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationFeedsTheHolderAndStartupFinishesOnTheMainThreadAfterInitialize() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ActivityHolder.getInstance().getApplication());
        assertNotNull(ActivityTracker.instance.resolve(StartupService.class));
        assertNotNull(ActivityTracker.instance.resolve(TypeToken19.class));
        assertNotNull(ActivityTracker.instance.resolve(RegistryHelper.class));
        assertNotNull(ActivityTracker.instance.resolve(AdSourceRequest.class));

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.startupFinished);
        SdkBootstrap.initServices(app);
        assertFalse(app.startupFinished);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.startupFinished);
    }
}
