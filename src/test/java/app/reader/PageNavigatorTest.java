/*
 * Calls PageNavigator from a plain host activity, captures the intent it starts, and builds the
 * target screen from that intent to check what it shows. One test covers the reader's title and
 * text. The other shows that the browser's three extras overwrite one another, so only the last
 * value written survives.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.browser.BrowserActivity;
import com.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    @Test
    public void readerShowsTheArticle() {
        ActivityController<Activity> hostScreen = Robolectric.buildActivity(Activity.class).create();
        Activity host = hostScreen.get();
        PageNavigator.getInstance().openReader(host, "Chapter 1", "Once upon a time");
        // Idling the main looper runs anything openReader posted before the started intent is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        // Building the reader from the captured intent makes it read its extras as it would when
        // launched normally.
        ActivityController<ReaderActivity> screen = Robolectric.buildActivity(ReaderActivity.class, started).create();
        assertEquals("Chapter 1", screen.get().titleView.getText().toString());
        assertEquals("Once upon a time", screen.get().contentView.getText().toString());
        screen.destroy();
        // Both controllers are destroyed so that neither activity outlives the test.
        hostScreen.destroy();
    }

    @Test
    public void browserExtrasCollideUnderTheHiddenKeys() {
        ActivityController<Activity> hostScreen = Robolectric.buildActivity(Activity.class).create();
        Activity host = hostScreen.get();
        PageNavigator.getInstance().openWebView(host, "http://127.0.0.1/page", "cb", "Help");
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<BrowserActivity> screen = Robolectric.buildActivity(BrowserActivity.class, started).create();
        // url, callback and title all sit under "": the title is what is left, and what loads
        assertEquals("Help", shadowOf(screen.get().webView).getLastLoadedUrl());
        assertEquals("Help", screen.get().getTitle().toString());
        screen.destroy();
        hostScreen.destroy();
    }
}
