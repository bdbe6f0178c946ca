/*
 * Follows the activity holder from ActivityTracker through the lifecycles of two activities.
 * Foreground means at least one activity is still started; the current and top activity follow the
 * newest live activity, and getContext falls back to the application once none is left.
 */
package app.bootstrap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.runtime.activity.tracker.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class ActivityHolderTest {

    @Test
    public void followsTheActivitiesThroughTheirLifecycle() {
        // init is given the application before any activity exists, so the holder starts in the
        // background with the application as its context.
        ActivityHolder holder = ActivityTracker.getInstance();
        holder.init(RuntimeEnvironment.getApplication());
        assertFalse(holder.isForeground());
        assertSame(RuntimeEnvironment.getApplication(), holder.getContext());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both set-up activities are started, and the later one is both the current and the top
        // activity.
        assertTrue(holder.isForeground());
        assertSame(second.get(), holder.getActivity());
        assertSame(second.get(), holder.getTopActivity());

        // Two started, one stops: still in the foreground.
        second.pause().stop();
        assertTrue(holder.isForeground());
        assertSame(second.get(), holder.getActivity());
        second.destroy();
        // After the second is destroyed, the first becomes top again, and getLastActivity gives
        // null.
        assertSame(first.get(), holder.getTopActivity());
        assertNull(holder.getLastActivity());

        // Stopping the last started activity takes the holder to the background.
        first.pause().stop();
        assertFalse(holder.isForeground());
        first.destroy();
        // With every activity destroyed there is no top activity, and the context is again the
        // application.
        assertNull(holder.getTopActivity());
        assertSame(RuntimeEnvironment.getApplication(), holder.getContext());
    }
}
