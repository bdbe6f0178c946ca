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
import org.robolectric.RuntimeEnvironment;

import app.config.net.util.loader.EventLogger;
import app.eventbus.toast.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class ViewSizeHelperTest {

    @Test
    public void firstLayoutStoresTheMediaWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View media = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(media, new FrameLayout.LayoutParams(200, 100));
        ViewSizeHelper.waitForLayout(media);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        int expected = DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 200);
        assertEquals(expected, ViewSizeHelper.thumbWidth);
        // tag and item are hidden (""), the width is stored under the empty key
        assertEquals(expected, EventLogger.getInt("", "", -1));
    }

    @Test
    public void everyUrlCountsAsPlaceholderWhileTheDigestNameIsHidden() {
        // sha1's algorithm name is hidden, so the digest is "" and matches the unset placeholder hashes
        assertTrue(ViewSizeHelper.isPlaceholder("http://127.0.0.1/a.png"));
        assertFalse(ViewSizeHelper.isPlaceholder(""));
    }
}
