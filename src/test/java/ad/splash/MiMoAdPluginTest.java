/*
 * Robolectric tests that drive the MiMo ad plug-in through AdController for each ad format. setUp
 * resets the shared static state and makes MiMoAdPlugin the only plug-in class. It loads the
 * plug-in and checks that the init agent finished once the main looper drains. Each test registers
 * a request for one ad id and loads and shows through one of the plug-in's agents. It idles the
 * main looper so posted callbacks run, then compares the slot's state and the ordered log of hub
 * events. tearDown takes the activity through pause, stop and destroy.
 */
package ad.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import ads.mediation.base.core.AdListener;
import ads.sdk.mediation.base.AdAgent;
import ads.sdk.mediation.base.AdSdkProvider;
import app.cache.registry.InstanceRegistry;
import ui.ad.video.widget.NativeAdData;

// Each ad format, reached through the plug-in that AdController loads, on the ad SDK's stand-in.
@RunWith(RobolectricTestRunner.class)
public class MiMoAdPluginTest {
    AdController controller;
    MiMoAdPlugin plugin;
    Activity activity;
    /**
     * Kept so tearDown can end the activity that setUp created.
     */
    org.robolectric.android.controller.ActivityController<Activity> screen;

    @org.junit.After
    public void tearDown() {
        screen.pause().stop().destroy();
    }
    /**
     * Collects hub listener and callback events as space-separated words, so one string comparison
     * checks both which events came and their order.
     */
    final StringBuilder log = new StringBuilder();

    @Before
    public void setUp() {
        // Static state outlives a single test in the same JVM, so the registry, provider,
        // initializer and feed inventory are cleared before each test.
        InstanceRegistry.InstanceMap.instances.clear();
        AdSdkProvider.instance = null;
        MiMoInitializer.instance = null;
        MMAdFeed.inventory.clear();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        controller = AdController.getInstance();
        controller.applicationOnCreate(RuntimeEnvironment.getApplication());
        // Clearing first makes MiMoAdPlugin the only class that loadPlugins instantiates.
        AdController.adClassNames.clear();
        AdController.adClassNames.add(MiMoAdPlugin.class.getName());
        controller.loadPlugins();
        plugin = (MiMoAdPlugin) controller.findPlugin("MiMo");
        // Init results are posted to the main looper; idling runs them before the done flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plugin.baseInitAgent.done);
    }

    /**
     * Wires key k<id> to a recorder that prefixes hub and to a callback that logs hub:finished,
     * then registers a JSON request for platform MiMo. For example, id 21 gives key k21 and tagId
     * t21.
     */
    AdSlot register(String type, int id) {
        String key = "k" + id;
        AdAgent.getManager().listenersByKey.put(key, ads.mediation.base.core.AdControllerTest.recorder(log, "hub"));
        AdAgent.getManager().callbacksByKey.put(key, new AdAgent.AdCallback() {
            public void onAdClosed(AdSlot r) { }
            public void onDataReady(AdSlot r, ads.sdk.mediation.base.AdEventData o) { }
            public void onFinished() { log.append("hub:finished "); }
        });
        controller.registerRequest("{\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"platform\":\"MiMo\",\"type\":\"" + type
                + "\",\"slot\":\"s\",\"tagId\":\"t" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Registration events are dropped, so tests assert only what loading and showing report.
        log.setLength(0);
        AdSlot slot = controller.getRequestById(id);
        slot.prepare();
        return slot;
    }

    @Test
    public void initAnswersOnceReportsAFailedStartAndSucceedsOnARetry() {
        // Resets the initializer so this test starts from a fresh one, not the one setUp already
        // ran.
        MiMoInitializer.instance = null;
        final int[] calls = {0};
        // With an empty app id the callback still runs once, but the initializer stays
        // uninitialized.
        MiMoInitializer.getInstance().init("", () -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertFalse(MiMoInitializer.getInstance().isInitialized());
        // a retry that succeeds answers again and sets the flag
        MiMoInitializer.getInstance().init("app", () -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertTrue(MiMoInitializer.getInstance().isInitialized());
    }

    @Test
    public void feedAdLoadsRendersIntoTheSceneAndReportsShownAndClicked() {
        // One ad goes into the inventory, so the first load fills and the later reload finds
        // nothing.
        MMFeedAd ad = new MMFeedAd();
        ad.title = "Title";
        ad.ctaText = "Open";
        ad.icon = new MMAdImage("http://127.0.0.1/icon.png");
        ad.images.add(new MMAdImage("http://127.0.0.1/a.png"));
        ad.adLogo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        MMAdFeed.inventory.add(ad);
        // the feed's ad types are hidden literals: with the stand-in decoders only the type "" asks for a feed ad
        AdSlot slot = register("", 21);
        plugin.baseMsgAgent.loadAd(slot);
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded ad is looked up by its request id through AdSdkProvider.
        NativeAdData data = (NativeAdData) AdSdkProvider.getInstance().getNativeData(21);
        assertEquals("Title", data.getTitle());
        assertEquals("Title", data.getDescription());
        assertEquals("http://127.0.0.1/icon.png", data.getFallbackUrl());
        // Only the load has been reported at this point.
        assertEquals("hub:loaded ", log.toString());

        final List<View> shown = new ArrayList<>();
        // openAd hands the rendered view to onAdClick, which this listener uses to capture it.
        controller.openAd(slot, new AdListener() {
            public Activity getActivity() { return activity; }
            public void onAdClick(View view, String name) { shown.add(view); }
        });
        assertEquals(1, shown.size());
        assertEquals(AdSlot.STATE_SHOWN, slot.getState());
        assertTrue(slot.isRendered());
        ((FrameLayout) shown.get(0)).performClick();
        assertEquals("hub:loaded hub:clicked ", log.toString());

        // the next load finds no fill and reports it
        plugin.baseMsgAgent.reload(slot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_FAILED, slot.getState());
    }

    @Test
    public void bannerGoesIntoTheSceneShowsAndReportsClickAndClose() {
        // Load and show are both queued before a single idle; by then the banner must already have
        // reported both a click and a close.
        AdSlot slot = register("x", 24);
        final List<View> frames = new ArrayList<>();
        plugin.baseBannerAgent.loadAd(slot);
        plugin.baseBannerAgent.show(slot, new AdListener() {
            public Activity getActivity() { return activity; }
            public void onAdClick(View view, String name) { frames.add(view); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.size());
        assertEquals(AdSlot.STATE_CLOSED, slot.getState());
        assertEquals("hub:clicked hub:closed ", log.toString());
        // Closing must leave neither a container nor a banner behind for this slot.
        plugin.baseBannerAgent.close(slot);
        assertTrue(plugin.banners.containers.size() == 0 && plugin.banners.banners.size() == 0);
    }

    @Test
    public void splashLoadsShowsAndClosesAndFailsWithoutATagId() {
        AdSlot slot = register("x", 25);
        plugin.baseSplashAgent.loadAd(slot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hub:loaded ", log.toString());
        plugin.baseSplashAgent.show(slot, null);
        assertEquals(AdSlot.STATE_SHOWN, slot.getState());
        // Closing reports hub:closed and must empty both the pending and the loaded splash maps.
        plugin.baseSplashAgent.close();
        assertEquals("hub:loaded hub:closed ", log.toString());
        assertTrue(SplashAdManager.getInstance().pending.isEmpty() && SplashAdManager.getInstance().ads.isEmpty());

        // A bare AdSlot carries no tag id, so the load fails with NO_TAG_ID as its only error
        // entry.
        AdSlot untagged = new AdSlot();
        plugin.baseSplashAgent.loadAd(untagged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_FAILED, untagged.getState());
        assertArrayEquals(new String[]{"" + MMAdError.NO_TAG_ID}, untagged.lastError);
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() {
        AdSlot slot = register("x", 22);
        plugin.baseRewardVideoAgent.loadAd(slot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hub:loaded ", log.toString());
        // Right after show the slot is SHOWN; the rest of the video's lifecycle arrives on the
        // next idle and ends in DONE with the ad removed.
        plugin.baseRewardVideoAgent.show(slot);
        assertEquals(AdSlot.STATE_SHOWN, slot.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hub:loaded hub:clicked hub:finished hub:closed ", log.toString());
        assertEquals(AdSlot.STATE_DONE, slot.getState());
        assertTrue(plugin.rewardVideos.ads.isEmpty());
    }

    @Test
    public void interstitialShowsAfterItsDelayAndCompletes() {
        AdSlot slot = register("x", 23);
        plugin.baseInterstitialAgent.loadAd(slot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_LOADED, slot.getState());
        plugin.baseInterstitialAgent.show(slot);
        // A plain idle leaves the slot LOADED; only advancing the clock by 500 ms lets the delayed
        // display and its callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_LOADED, slot.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("hub:loaded hub:clicked hub:finished hub:closed ", log.toString());
        assertEquals(AdSlot.STATE_DONE, slot.getState());

        // an unknown tag id fails the load
        AdSlot other = new AdSlot();
        plugin.baseInterstitialAgent.loadAd(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdSlot.STATE_FAILED, other.getState());
    }

    @Test
    public void bannerShownAgainAfterItsSlotIsRecycledKeepsItsContainer() {
        // Show, recycle, prepare and show again on one slot: the second show must reuse the
        // container, so the count stays at one.
        AdSlot slot = register("x", 26);
        AdListener scene = new AdListener() {
            public Activity getActivity() { return activity; }
            public void onAdClick(View view, String name) { }
        };
        plugin.baseBannerAgent.show(slot, scene);
        shadowOf(Looper.getMainLooper()).idle();
        plugin.banners.recycle(slot);
        slot.prepare();
        plugin.baseBannerAgent.show(slot, scene);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plugin.banners.containers.size());
    }

    @Test
    public void closedRewardedVideoIsDestroyedAndATimedOutInterstitialIsNotShown() {
        AdSlot video = register("x", 27);
        plugin.baseRewardVideoAgent.loadAd(video);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad object is taken before showing, because closing removes it from the map.
        com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd ad = plugin.rewardVideos.ads.get(27);
        plugin.baseRewardVideoAgent.show(video);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.destroyed);

        AdSlot interstitial = register("x", 28);
        plugin.baseInterstitialAgent.loadAd(interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        // After a timeout, show must leave the interstitial FAILED instead of displaying it.
        plugin.baseInterstitialAgent.handleTimeout(interstitial);
        plugin.baseInterstitialAgent.show(interstitial);
        assertEquals(AdSlot.STATE_FAILED, interstitial.getState());
    }
}
