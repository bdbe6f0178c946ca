/*
 * Follows tracked events and broadcasts into the storage, retry and upload side of the pipeline,
 * and checks where each path ends. Nothing reaches the MockWebServer, nothing is spooled, and the
 * retry handler drops messages while the upload gate is closed. drain is the shared sync point: it
 * waits until marker tasks have run on both pipeline executors, so work queued earlier by a call
 * has had its turn before the assertions read its effects. The last test covers the small file,
 * stream and device helpers of the ad common package.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.ad.common.device.c;
import com.xiaomi.ad.common.device.d;
import com.xiaomi.ad.common.io.a;
import com.xiaomi.ad.common.io.b;
import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.db.model.EventBatch;
import com.xiaomi.onetrack.db.model.TrackRecord;
import com.xiaomi.onetrack.db.result.UploadScheduler;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.retry.EventCache;
import com.xiaomi.onetrack.retry.EventFileStore;
import com.xiaomi.onetrack.retry.EventReceiver;
import com.xiaomi.onetrack.retry.RetryHandler;
import com.xiaomi.onetrack.retry.SimpleBackgroundExecutor;
import com.xiaomi.onetrack.retry.UploadManager;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PipelineStoreTest {
    private OneTrack track;

    @Before
    public void setUp() {
        // bind callbacks come at once, not on the paused main looper that these tests leave idle while
        // the pipeline's background work looks up the OAID
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        track = OneTrack.createInstance(RuntimeEnvironment.getApplication(), new Configuration("app-1", "store"));
    }

    /**
     * Waits, twice over, for a marker task to run on TaskExecutor and then on
     * SimpleBackgroundExecutor; the second round covers tasks that first-round work posted across
     * to the other executor.
     */
    public static void drain() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch a = new CountDownLatch(1);
            TaskExecutor.execute(a::countDown);
            assertTrue(a.await(10, TimeUnit.SECONDS));
            CountDownLatch b = new CountDownLatch(1);
            SimpleBackgroundExecutor.post(b::countDown);
            assertTrue(b.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void trackedEventReachesTheStoreAndStopsAtItsHiddenDatabaseName() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Points track.server at the mock server, so any upload would be counted there; finally
        // clears it for later tests.
        System.setProperty("track.server", server.url("/").toString());
        try {
            // Uploads are switched on first, and they remain on after the failed insert.
            UploadConfig.setEnabled(true);
            track.track("open", Collections.singletonMap("page", "home"));
            drain();
            // the insert opened the store: getDatabasePath("") fails, so the "store empty" flag stays set
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof StringIndexOutOfBoundsException));
            assertTrue(UploadConfig.isEnabled());
            // the batch upload finds nothing to read and sends nothing
            assertTrue(UploadManager.getInstance().uploadBatch(2));
            assertEquals(0, server.getRequestCount());
        } finally {
            System.clearProperty("track.server");
            server.shutdown();
        }
    }

    @Test
    public void retryHandlerSchedulesByPriorityAndHoldsWhileBackingOff() {
        // Bound to the main looper, so its messages can be inspected and advanced through the
        // shadow.
        RetryHandler handler = new RetryHandler(Looper.getMainLooper());
        handler.scheduleMessage(1, false);
        assertTrue(handler.hasMessages(1));
        // the gate stays closed (no secrets, no network): the message is dropped without a retry
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        assertFalse(handler.hasMessages(1));
        assertFalse(handler.hasMessages(1000));
        // While message 1000 is pending for 60 s, scheduleMessage(0, true) adds no message 0.
        handler.sendEmptyMessageDelayed(1000, 60000);
        handler.scheduleMessage(0, true);
        assertFalse(handler.hasMessages(0));
    }

    @Test
    public void broadcastSchedulesTheLinkUpload() throws Exception {
        // the hidden actions are all "": a broadcast of "" is the one the store listens for
        new EventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        // The receiver's work finishes in the background, so drain runs before the handler is
        // checked.
        drain();
        assertTrue(UploadScheduler.getHandler(UploadScheduler.getInstance()).hasMessages(0));
    }

    @Test
    public void eventLinksBecomeTrackRecords() throws Exception {
        // Nested under empty keys: the outer object holds an inner one whose array lists two
        // links, and each link becomes one record.
        JSONObject data = new JSONObject().put("", new JSONObject().put("", new JSONArray().put("http://a/1").put("http://a/2")));
        EventBatch batch = new EventBatch("click", "app-1", "app", data.toString());
        List<TrackRecord> records = batch.getRecords();
        assertEquals(2, records.size());
        assertEquals("http://a/2", records.get(1).getUrl());
        assertEquals("click", records.get(1).getEventName());
        assertEquals("app", records.get(1).getEventType());
        assertEquals("app-1", records.get(1).getCategory());
        // The first record is valid too, so both links yield usable records.
        assertTrue(records.get(0).isValid());
        // the link list is taken out of the stored data
        assertFalse(batch.getData().getJSONObject("").has(""));
    }

    @Test
    public void linkPingCountsAsSentWithoutARequest() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // setRequestMethod("") fails, and the hidden message check ("") takes that as sent
            assertTrue(HttpUtils.checkRedirect(server.url("/ping").toString()));
            assertEquals(0, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void fileSpoolKeepsNothingAndReplayDoesNotStart() throws Exception {
        // Submission runs in the background, hence the drain before the spool is read.
        EventFileStore.submitEvent("open", "{}");
        drain();
        // the spool's file name is hidden: the log file resolves to the directory itself
        assertEquals(0, EventFileStore.readCachedEvents().size());
        List<String> replayed = new ArrayList<>();
        // The replay callback would add each event name; drain lets any replay run before the list
        // is checked.
        EventFileStore.startUpload((name, json) -> replayed.add(name));
        drain();
        assertTrue(replayed.isEmpty());
    }

    @Test
    public void adCommonFilesStreamsAndDeviceId() throws Exception {
        // Written inside the app's files directory, which Robolectric provides per test.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        assertTrue(a.a("hello", file));
        assertTrue(a.a(file.getPath()));
        assertEquals("hello", a.a(file));
        assertEquals("ab", new String(b.a(new ByteArrayInputStream("ab".getBytes()))));
        assertEquals("ab7f", b.a(new byte[]{(byte) 0xab, 0x7f}));
        // no vendor id class (hidden name) and no readable system properties
        assertEquals(null, d.b(RuntimeEnvironment.getApplication()).a());
        assertFalse(c.a());
    }
}
