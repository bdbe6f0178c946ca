/*
 * Drives ImageLoader's shared default instance under Robolectric and checks how errors reach
 * listeners. Repeated loads of one URL are merged and every listener is told, callbacks arrive on
 * the main thread, and a listener may start a new load from its error. Recorder appends url|reason
 * for each error, asserting it runs on the main looper, and success for each bitmap, into a list
 * the test owns. Tests advance the paused main looper to deliver callbacks, and the last test
 * checks the sample-size arithmetic on its own.
 */
package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    static class Recorder implements ImageLoader.Listener {
        final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onError(String url, String reason) {
            // Errors must be delivered on the main looper's thread; delivery from any other thread
            // fails the test here.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            heard.add(url + "|" + reason);
        }

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            heard.add("success");
        }
    }

    @Test
    public void mergedRequestsAllHearTheErrorOnTheMainThread() {
        List<String> errors = new ArrayList<>();
        ImageLoader loader = ImageLoader.getDefault();
        String url = "http://127.0.0.1:1/ad/a.png";
        loader.load(RuntimeEnvironment.getApplication(), url, new Recorder(errors));
        // The second load of the same URL joins the first instead of starting its own request.
        loader.load(RuntimeEnvironment.getApplication(), url, new Recorder(errors));
        shadowOf(Looper.getMainLooper()).idle();
        // the file-name separator is hidden (""): lastIndexOf gives the length, and substring past the end throws
        assertEquals(2, errors.size());
        int n = url.length();
        // For this 27-character URL the reason reads "begin 28, end 27, length 27", the message of
        // a substring that starts one past the end.
        assertEquals(url + "|begin " + (n + 1) + ", end " + n + ", length " + n, errors.get(0));
        assertEquals(errors.get(0), errors.get(1));
        // The finished request is removed, so a later load of this URL starts afresh.
        assertFalse(loader.pendingRequests.containsKey(url));
    }

    @Test
    public void aListenerRetryingFromItsErrorHearsTheRetrysError() {
        List<String> errors = new ArrayList<>();
        ImageLoader loader = ImageLoader.getDefault();
        Context app = RuntimeEnvironment.getApplication();
        loader.load(app, "http://127.0.0.1:1/ad/b.png", new Recorder(errors) {
            @Override
            public void onError(String url, String reason) {
                // The outer listener records nothing and only reloads, so the single entry can
                // only come from the retry's Recorder.
                loader.load(app, url, new Recorder(errors));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the retry's own request fails, and its listener hears that
        assertEquals(1, errors.size());
    }

    @Test
    public void loadCachedReportsAMissingFileOnTheMainThread() throws Exception {
        List<String> errors = new ArrayList<>();
        ImageLoader loader = ImageLoader.getDefault();
        // Writing the cache file records its path in memoryCache under the URL; deleting the file
        // leaves that entry pointing at nothing.
        loader.writeCacheFile(RuntimeEnvironment.getApplication(), "http://h/gone.png", new byte[]{1, 2, 3});
        new File(loader.memoryCache.get("http://h/gone.png")).delete();
        loader.loadCached("http://h/gone.png", new Recorder(errors));
        // The error arrives asynchronously, so the main looper is idled and the thread sleeps in
        // turns, up to 500 times 10 ms.
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The reason for a missing file is empty.
        assertEquals(List.of("http://h/gone.png|"), errors);
    }

    @Test
    public void sampleSizeKeepsDecodesNearTheirPixelBudget() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 2048;
        o.outHeight = 2048;
        // The budget is 262144 pixels; 2048x2048 is 16 times that, a side ratio of 4, and the
        // expected size is 4.
        assertEquals(4, ImageLoader.roundSampleSize(o, -1, 512 * 512));
        o.outWidth = 600;
        o.outHeight = 500;
        // 600x500 is 300000 pixels, a side ratio near 1.07, which must round up to 2.
        assertEquals(2, ImageLoader.roundSampleSize(o, -1, 512 * 512));
        o.outWidth = 8000;
        o.outHeight = 9000;
        // 8000x9000 is 72000000 pixels, a side ratio near 16.6, which must round up to 24.
        assertEquals(24, ImageLoader.roundSampleSize(o, -1, 512 * 512));
    }
}
