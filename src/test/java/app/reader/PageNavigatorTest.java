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

@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    @Test
    public void readerShowsTheArticle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.getInstance().openReader(host, "Chapter 1", "Once upon a time");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
        assertEquals("Chapter 1", reader.titleView.getText().toString());
        assertEquals("Once upon a time", reader.contentView.getText().toString());
    }

    @Test
    public void browserExtrasCollideUnderTheHiddenKeys() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.getInstance().openWebView(host, "http://127.0.0.1/page", "cb", "Help");
        Intent started = shadowOf(host).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // url, callback and title all sit under "": the title is what is left, and what loads
        assertEquals("Help", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("Help", browser.getTitle().toString());
    }
}
