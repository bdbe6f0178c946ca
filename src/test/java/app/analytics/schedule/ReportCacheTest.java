package app.analytics.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {

    @Test
    public void adRecordIsStoredAndReloadedUnderTheCollidingKey() throws Exception {
        // every argument key is hidden (""): one entry carries the ad type, id, source and content
        EventCache.records = null;
        EventCache.recordEvent(Collections.singletonMap("", "banner"));
        EventCache.records = null;
        EventCache.getInstance().loadState();
        // the records are written last, so the one prefs key "" holds their JSON
        assertEquals(1, EventCache.records.length());
        assertEquals("banner", EventCache.records.getJSONObject(0).getString(""));
        assertEquals(EventCache.records.toString(), EventCache.sessionId);
        // the date pattern is hidden: the purge cannot read a date and keeps the record
        EventCache.purgeExpired();
        assertTrue(EventCache.purged);
        assertEquals(1, EventCache.records.length());
    }
}
