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
        ReportCache.records = null;
        ReportCache.recordEvent(Collections.singletonMap("", "banner"));
        ReportCache.records = null;
        ReportCache.getInstance().loadState();
        // the records are written last, so the one prefs key "" holds their JSON
        assertEquals(1, ReportCache.records.length());
        assertEquals("banner", ReportCache.records.getJSONObject(0).getString(""));
        assertEquals(ReportCache.records.toString(), ReportCache.sessionId);
        // the date pattern is hidden: the purge cannot read a date and keeps the record
        ReportCache.purgeExpired();
        assertTrue(ReportCache.purged);
        assertEquals(1, ReportCache.records.length());
    }
}
