/*
 * Tests ImageLoader.loadImage against ad slots built from a request with id 3. setUp empties the
 * instance registry and the provider singleton, attaches the ad controller to the application and
 * stores a presenter under id 3, so each test starts with that one presenter and no icon or image
 * URL. The slot stays idle when a cached icon is there, and fails when an image URL can't be
 * loaded, when there is nothing to show, or when the slot has no presenter.
 */
package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import ads.sdk.mediation.base.AdSdkProvider;
import app.cache.registry.InstanceRegistry;
import ui.ad.video.widget.AdPresenter;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    AdSlot slot;
    AdPresenter presenter;

    @Before
    public void setUp() {
        // Cleared so instances built in an earlier test aren't reused.
        InstanceRegistry.InstanceMap.instances.clear();
        AdSdkProvider.instance = null;
        AdController.getInstance().applicationAttachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        HashMap<String, String> request = new HashMap<>();
        request.put("id", "3");
        slot = new AdSlot(request);
        // The presenter gets its own AdSlot from the same request, separate from the slot under
        // test.
        presenter = new AdPresenter(RuntimeEnvironment.getApplication(), new AdSlot(request));
        // Stored under 3, the same id as in the slot's request.
        AdSdkProvider.getInstance().storeNativeData(3, presenter);
    }

    @Test
    public void slotImageSizeGoesToTheExtrasAndLoadErrorsReachTheSlot() {
        // a cached icon: its size is put into the slot's extras (both keys hidden, so one entry)
        presenter.setIcon(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ImageLoader.loadImage(slot);
        assertEquals("30", presenter.getAdData().getExtra().get(""));
        assertEquals(AdSlot.STATE_IDLE, slot.getState());

        // an image URL goes through the bitmap loader; its error (hidden file-name separator) reaches the slot
        presenter.imageUrls.add("http://127.0.0.1:1/ad/b.png");
        ImageLoader.loadImage(slot);
        // The load's outcome is posted to the main looper; idling runs it so the slot's state is
        // final.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_FAILED, slot.getState());
        // The error's second element starts with the URL that failed.
        assertTrue(slot.lastError[1].startsWith("http://127.0.0.1:1/ad/b.png"));
    }

    @Test
    public void slotWithNothingToShowOrNoPresenterFails() {
        // With no icon and no image URL the slot fails, and no icon is made for the presenter.
        ImageLoader.loadImage(slot);
        assertEquals(AdSlot.STATE_FAILED, slot.getState());
        assertNull(presenter.getIcon());

        // A slot built without a request has no presenter stored for it, so it fails too.
        AdSlot other = new AdSlot();
        ImageLoader.loadImage(other);
        assertEquals(AdSlot.STATE_FAILED, other.getState());
    }
}
