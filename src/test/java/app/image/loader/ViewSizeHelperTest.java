package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.net.util.loader.EventLogger;

@RunWith(RobolectricTestRunner.class)
public class ViewSizeHelperTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void firstLayoutStoresTheMediaWidthInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View media = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(media, new FrameLayout.LayoutParams(200, 100));
        ViewSizeHelper.waitForLayout(media);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // the laid-out width is already in pixels: density 2 does not scale it again
        assertEquals(200, ViewSizeHelper.thumbWidth);
        // tag and item are hidden (""), the width is stored under the empty key
        assertEquals(200, EventLogger.getInt("", "", -1));
    }

    @Test
    public void everyUrlCountsAsPlaceholderWhileTheDigestNameIsHidden() {
        // sha1's algorithm name is hidden, so the digest is "" and matches the unset placeholder hashes
        assertTrue(ViewSizeHelper.isPlaceholder("http://127.0.0.1/a.png"));
        assertFalse(ViewSizeHelper.isPlaceholder(""));
    }
}
