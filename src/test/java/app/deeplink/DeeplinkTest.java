/*
 * Launches MainActivity with a deep-link URI and intent extras, then checks that the activity
 * resumes, the platform code is set and AdManager holds the query parameter and the extras in one
 * string map. It then pauses the screen after about two seconds and reads the play-time total
 * through new UsageTimeTracker instances built before and after, so the time must have been stored
 * by the pause.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import ads.sdk.UsageTimeTracker;
import app.bootstrap.MainActivity;
import app.config.net.platform.bootstrap.AppInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @Test
    public void deeplinkParamsReachTheAdManagerAndPlayTimeIsCounted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setData(Uri.parse("game://open?level=3"));
        // The int extra 2 has to come out as the string "2" in the params map, next to the query's
        // level.
        intent.putExtra("from", "push").putExtra("count", 2);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals(Lifecycle.State.RESUMED, screen.get().getLifecycle().getCurrentState());
        assertEquals(4, AppInfo.platform);
        assertEquals(Map.of("from", "push", "count", "2", "level", "3"), AdManager.getInstance().deeplinkParams);

        // the play-time tracker counts the resumed time and the next session carries on from the stored total;
        // its hidden keys collide with the session timer's, so it starts from the value stored under ""
        long before = new UsageTimeTracker().lifetimeSeconds;
        // Sleeps a little over two seconds so the counted time can reach the asserted minimum of
        // two.
        Thread.sleep(2100);
        // Pausing is what stores the session's time; a tracker built after it reads the new total.
        screen.pause();
        long after = new UsageTimeTracker().lifetimeSeconds;
        // The upper bound of 60 catches a total that grew by far more than the elapsed time.
        assertTrue(after - before >= 2 && after - before < 60);
        screen.stop().destroy();
    }
}
