/*
 * Checks the ad manager's event path and a screen-cutout helper. After init, each event is
 * recorded by the event manager, counted in the counter store and passed to the appointed listener
 * only if its name was registered for monitoring. The counters are read back by the "level" value
 * carried in the event map.
 */
package ads.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.ads.core.NotchUtils;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void eventsReachTheEventManagerAndTheCounterStore() {
        AdManager manager = AdManager.getInstance();
        manager.applicationOnCreate(RuntimeEnvironment.getApplication());
        // init starts both the event manager and the shell entry, as the two flags show.
        manager.init();
        assertTrue(EventManager.getInstance().started);
        assertTrue(com.shell.ShellEntry.started);

        final ArrayList<String> heard = new ArrayList<>();
        // The listener is set before any names are monitored, so the first event is not passed on.
        manager.setAppointEventListener((event, map) -> heard.add(event));
        // the counted event name, the map keys and the store's key prefixes are hidden ("" with the stand-in decoders)
        HashMap<String, String> map = new HashMap<>(Collections.singletonMap("", "level"));
        manager.event("", map);
        assertEquals("", EventManager.getInstance().events.get(EventManager.getInstance().events.size() - 1).get("category"));
        assertTrue(heard.isEmpty());
        // both counters share one key, so one event counts twice
        assertEquals(2, manager.queryAdTypeDisPlayCount("level"));
        assertTrue(manager.isQueryEventTrigger("level"));
        assertTrue(manager.queryEventTriggerNewTime("level") > 0);

        // Registering "" as a monitored name makes the next "" event reach the listener.
        manager.registerMonitorEvent(new ArrayList<>(Collections.singletonList("")));
        manager.event("", map);
        assertEquals(Collections.singletonList(""), heard);
        // Two "" events at 2 counts each give 4.
        assertEquals(4, manager.queryAdTypeDisPlayIgnoreAdOutsideCount("level"));
        // An event under another name leaves the display count at 4.
        manager.event("other", map);
        assertEquals(4, manager.queryAdTypeDisPlayCount("level"));
        assertFalse(manager.isQueryEventTrigger("none"));
    }

    @Test
    public void safeInsetsAreTheVisibleFrameWithoutACutout() throws Exception {
        // With no cutout, the safe insets come out as the window's visible display frame and
        // hasNotch is false.
        org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        assertEquals(frame, NotchUtils.getSafeInsets(activity));
        assertFalse(NotchUtils.hasNotch(activity));
        screen.pause().stop().destroy();
    }
}
