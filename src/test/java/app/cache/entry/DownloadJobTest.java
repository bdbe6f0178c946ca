/*
 * Covers the download path: a WorkManager worker run against a MockWebServer, the notifier that
 * keeps one notification per file, and the broadcast receiver a tapped notification reaches. The
 * notifier tests check its id map and per-file updates, and the receiver test checks that a known
 * file is marked pending in the state store.
 */
package app.cache.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.qualazo.receiver.FileActionReceiver;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.base.common.tracker.DownloadStateStore;
import app.download.notify.DownloadNotifier;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule, the mock server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void downloadStopsAtTheHiddenRangeHeaderName() throws Exception {
        // A 206 reply with a body is queued, yet the request count must stay 0, because the worker
        // fails before sending any request.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("abc"));
        // every input key is hidden (""), so url, outputDir and title all read the one value
        Data input = new Data(Collections.singletonMap("", server.url("/f.bin").toString()));
        try {
            // startWork returns a future; its failure arrives as an ExecutionException whose cause
            // holds the message, and the 5 s limit keeps a hang from blocking the run.
            new DownloadWorker(context, new WorkerParameters(input)).startWork().get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertEquals("name is empty", e.getCause().getMessage());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void notifierStopsAtTheHiddenServiceNameAfterTakingTheId() {
        DownloadNotifier notifier = new DownloadNotifier(context);
        // A new notifier holds no notification manager.
        assertNull(notifier.notificationManager);
        // Both notification types 1 and 2 are expected to throw NullPointerException.
        for (int type : new int[]{1, 2}) {
            try {
                notifier.show("name", "text", "f.apk", 1, type);
                fail();
            } catch (NullPointerException expected) {
                // createNotificationChannel on the missing manager, after the PendingIntent was made
            }
        }
        // The id for "f.apk" is stored in the map as a string before the throw, so the map keeps
        // it.
        assertEquals(String.valueOf(notifier.toNotificationId("f.apk")), notifier.notificationIds.get("f.apk"));
    }

    @Test
    public void eachDownloadUpdatesItsOwnNotification() {
        DownloadNotifier notifier = new DownloadNotifier(context);
        // the manager that the hidden service name would fetch
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The manager is set directly so the notifications can be posted and read back from the
        // shadow.
        notifier.notificationManager = manager;
        notifier.show("first", "text", "a.apk", 1, 2);
        notifier.show("second", "text", "b.apk", 1, 1);
        notifier.updateProgress(40, "a.apk");
        notifier.updateProgress(60, "b.apk");
        // Each file has its own notification id: the progress update for "b.apk" lands on b's
        // notification, and a's still carries its own title "first".
        Notification first = shadowOf(manager).getNotification(notifier.toNotificationId("a.apk"));
        Notification second = shadowOf(manager).getNotification(notifier.toNotificationId("b.apk"));
        assertEquals("first", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(60, second.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void tappedNotificationMarksTheKnownFilePending() throws Exception {
        // A real temporary file is stored so the receiver has a known file for that name.
        File file = File.createTempFile("download", ".apk");
        DownloadNotifier.getInstance(context).files.put("f.apk", file);
        // as DownloadNotifier builds it: action and extra keys are hidden (""), the file name is put last
        Intent tap = new Intent(context, FileActionReceiver.class).setAction("").putExtra("", "f.apk");
        context.sendBroadcast(tap);
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DownloadStateStore.getInstance(context).pending.contains("f.apk"));
    }
}
