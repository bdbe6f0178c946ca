/*
 * Checks the logger facade against Robolectric's captured log. Long messages are split into
 * pieces, and with logging switched off only tags passed to logList still print. LogManager's
 * enabled flag is global, so each test sets it, and the second test restores it in a finally
 * block.
 */
package app.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingChainTest {

    private static List<ShadowLog.LogItem> logged(String tag) {
        // Entries are captured under the logger's prefix plus the tag, so lookups must add the
        // same prefix.
        return ShadowLog.getLogsForTag(LogManager.getInstance().logger.logPrefix + tag);
    }

    @Test
    public void longMessagesAreSplitInChunksOf3000() {
        LogManager.getInstance().setEnabled(true);
        app.config.net.util.loader.Logger.debug("chunks", "a".repeat(7000));
        List<ShadowLog.LogItem> items = logged("chunks");
        // 7000 characters split as 3000 + 3000 + 1000, giving three entries.
        assertEquals(3, items.size());
        assertEquals(3000, items.get(1).msg.length());
        assertEquals(1000, items.get(2).msg.length());
    }

    @Test
    public void whenDisabledOnlyWhitelistedTagsAreLogged() {
        LogManager.getInstance().setEnabled(false);
        try {
            app.config.net.util.loader.Logger.debug("other", "dropped");
            app.config.net.util.loader.Logger.logList(Collections.singletonList("kept"));
            app.config.net.util.loader.Logger.debug("kept", "shown");
            assertTrue(logged("other").isEmpty());
            assertEquals("shown", logged("kept").get(0).msg);
        } finally {
            LogManager.getInstance().setEnabled(true);
        }
    }
}
