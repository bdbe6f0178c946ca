/*
 * Keeps one shared instance, fetched through InstanceRegistry, that records the first-run time and
 * the current session start in PrefsStore and reports elapsed time from them. init must run first:
 * before it both fields are 0, so elapsed values would count from the epoch.
 */
package app.config.net.util.loader;

import app.cache.registry.InstanceRegistry;
import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

public class SessionTimer extends InstanceRegistry {

    public static SessionTimer shared() {
        return (SessionTimer) InstanceRegistry.getInstance(SessionTimer.class);
    }

    public long installTime;

    public long sessionStart;

    public void init() {
        long currentTime = System.currentTimeMillis();

        // update install time
        installTime = PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 74), 0L);
        // Zero means no stored value, so the first init stores the current time and later runs
        // reuse it.
        if (0 == installTime) {
            PrefsStore.putLong(StringDecoder.decode(new byte[]{}, 218), currentTime);
            installTime = currentTime;
        }

        // last session time
        long lastSessionStart = PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 198), 0L);

        // save current session time
        PrefsStore.putLong(StringDecoder.decode(new byte[]{}, 47), currentTime);
        sessionStart = currentTime;
    }

    public int secondsSinceSessionStart() {
        long current = System.currentTimeMillis();
        // A clock set backwards gives 0 rather than a negative value. For example, 125,900 ms
        // elapsed returns 125, since integer division truncates.
        if (current > sessionStart) {
            long delta = current - sessionStart;
            return (int) (delta / 1000L);
        }
        return 0;
    }

    public long millisSinceInstall() {
        long current = System.currentTimeMillis();
        if (current > installTime) {
            return current - installTime;
        }
        return 0;
    }
}
