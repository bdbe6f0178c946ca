/*
 * Checks that PrefsStore.init leaves a shared session timer with start and install times set, and
 * that values written through the store's static put methods read back through get, through a
 * fresh MMKV handle and after remove. A second test checks that InstanceRegistry answers null and
 * keeps no map entry when a class can't be built.
 */
package app.config.net.util.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.sdk.core.common.host.ActivityHost;
import app.cache.registry.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void initStartsTheSessionAndValuesSurviveANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        // The Application's onCreate has already called init.
        PrefsStore.init(context);
        // Taken after init so both the session start and the install time can be bounded from
        // above.
        long after = System.currentTimeMillis();

        // One registry instance per class: init's session timer is the one shared() hands out.
        SessionTimer timer = SessionTimer.shared();
        assertSame(timer, SessionTimer.shared());
        assertTrue(timer.sessionStart > 0 && timer.sessionStart <= after);
        assertTrue(timer.installTime > 0 && timer.installTime <= after);

        PrefsStore.putString("token", "abc");
        PrefsStore.putInt("age", 18);
        PrefsStore.putLong("t", 5L);
        assertEquals("abc", PrefsStore.getString("token", ""));
        assertEquals(18, PrefsStore.getInt("age", 0));
        // The store is a file: a fresh handle on the same id reads the same values.
        assertEquals("abc", MMKV.mmkvWithID("", MMKV.MULTI_PROCESS_MODE).getString("token", ""));
        assertEquals(5L, PrefsStore.getMMKV().getLong("t", 0L));
        PrefsStore.remove("token");
        // After remove the given default comes back, which tells a missing key apart from a stored
        // value.
        assertEquals("gone", PrefsStore.getString("token", "gone"));
    }

    @Test
    public void registryCachesNothingWhenConstructionFails() {
        // ActivityHost can't be constructed here, so getInstance returns null and, per the next
        // check, leaves nothing cached for a later call to find.
        assertNull(InstanceRegistry.getInstance(ActivityHost.class));
        assertTrue(!InstanceRegistry.InstanceMap.instances.containsKey(ActivityHost.class));
    }
}
