/*
 * Checks the screen size read from an activity's visible frame, the zero size given without an
 * activity, and DeviceInfo's helpers for resource ids, manifest meta-data, rounded division and
 * the network type lookup.
 */
package app.config.net.util.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenInfoTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenSizeIsTheActivitysVisibleFrame() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Rect frame = new Rect();
        screen.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The size pair is the visible frame's width then height, and must be above zero for a
        // set-up activity.
        ScreenInfo size = AdSdkProvider.getScreenSize(screen.get());
        assertTrue(size.getFirst() > 0);
        assertEquals(frame.width(), size.getFirst());
        assertEquals(frame.height(), size.getSecond());
        screen.pause().stop().destroy();
        // without an activity the window service is looked up under a hidden name: no size
        assertEquals(0, AdSdkProvider.getScreenSize(app).getFirst());
    }

    @Test
    public void deviceInfoReadsResourcesMetaDataAndNumbers() {
        // The id is the one generated for that drawable; 0x7f is the app's own resource package.
        assertEquals(0x7f080067, DeviceInfo.getResourceId(app, "util_pulse_arrow", "drawable"));
        assertEquals("plugins/analytics", DeviceInfo.getMetaData(app, "plugins.analytics"));
        // A meta-data key the manifest lacks gives "" rather than null.
        assertEquals("", DeviceInfo.getMetaData(app, "missing"));
        // 10 / 3 = 3.333… rounded to 2 places is 3.33; the delta of 0 demands an exact match.
        assertEquals(3.33, DeviceInfo.safeDivide(10, 3, 2), 0);
        try {
            DeviceInfo.getNetworkType(app); // the connectivity service's name is hidden
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
