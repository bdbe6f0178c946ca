/*
 * Sends real requests through the shared HttpClientManager and a new HttpClient to a MockWebServer
 * that the JUnit rule starts before and shuts down after each test. The tests check how GET builds
 * its URL, that text and raw byte bodies are posted as given, that async requests report the
 * status or -1 when the server is gone, that an async call without a listener still frees its
 * connection, and that postAsync answers on the main thread.
 */
package app.eventbus.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * The rule gives each test a fresh server whose enqueued answers are served in order.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void getAppendsTheQueryWithTheHiddenSeparators() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // A single-entry map keeps the appended text independent of map order.
        HttpResponse r = HttpClientManager.getInstance().get(server.url("/city").toString(), Collections.singletonMap("ip", "1"));
        // the separators "?", "=" and "&" are hidden strings (""), so key and value follow the path directly
        assertEquals("/cityip1", server.takeRequest().getPath());
        // The response carries the status code and the body read as text.
        assertEquals(200, r.getCode());
        assertEquals("ok", r.getBody());
    }

    @Test
    public void postsTextAndBytesAndKeepsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("text"));
        // A binary body, to check that the byte accessor returns the bytes unchanged.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        HttpClientManager m = HttpClientManager.getInstance();
        HttpResponse text = m.postText(server.url("/t").toString(), "hello");
        HttpResponse raw = m.postRaw(server.url("/r").toString(), new byte[]{9, 8});
        // Requests are taken in the order sent: the text post first, then the raw one.
        RecordedRequest first = server.takeRequest();
        assertEquals("hello", first.getBody().readUtf8());
        // the media type is hidden (""), which parses to no Content-Type
        assertNull(first.getHeader("Content-Type"));
        assertArrayEquals(new byte[]{9, 8}, server.takeRequest().getBody().readByteArray());
        assertEquals(201, text.getCode());
        assertEquals("text", text.getBody());
        assertArrayEquals(new byte[]{1, 2, 3}, raw.getBodyBytes());
    }

    @Test
    public void asyncRequestAnswersWithTheStatusOrMinusOneOnFailure() throws Exception {
        BlockingQueue<HttpResponse> answers = new ArrayBlockingQueue<>(2);
        server.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
        String url = server.url("/a").toString();
        // The answer comes through the listener, which the test feeds into a queue and polls for
        // up to five seconds.
        HttpClientManager.getInstance().request(url, null, answers::add, "tag");
        HttpResponse ok = answers.poll(5, TimeUnit.SECONDS);
        // A 404 still counts as an answer: its code and body are passed on.
        assertEquals(404, ok.getCode());
        assertEquals("none", ok.getBody());
        // With the server down the call fails, and the listener gets a response with code -1.
        server.shutdown();
        HttpClientManager.getInstance().request(url, null, answers::add, "tag");
        assertEquals(-1, answers.poll(5, TimeUnit.SECONDS).getCode());
    }

    @Test
    public void asyncRequestWithoutListenerFreesItsConnection() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        String url = server.url("/n").toString();
        HttpClientManager m = HttpClientManager.getInstance();
        // No listener, yet the answer must still be closed, or the connection stays busy.
        m.request(url, null, null, "tag");
        server.takeRequest();
        // Waits, up to about five seconds, until the dispatcher reports no running calls so the
        // first call has finished.
        for (int i = 0; i < 500 && m.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals("b", m.get(url).getBody());
        // the second request reuses the connection only if the first answer was closed
        assertEquals(1, server.takeRequest().getSequenceNumber());
    }

    @Test
    public void postAsyncAnswersOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        HttpResponse[] got = new HttpResponse[1];
        Thread[] thread = new Thread[1];
        // The callback records the response and the thread it ran on.
        new HttpClient().postAsync(server.url("/p").toString(), "{}", r -> {
            got[0] = r;
            thread[0] = Thread.currentThread();
        });
        long end = System.currentTimeMillis() + 5000;
        // The answer is posted to the main looper, which Robolectric runs only when idled, so the
        // loop idles it and sleeps until a response lands or five seconds pass.
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("done", got[0].getBody());
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals("{}", server.takeRequest().getBody().readUtf8());
    }
}
