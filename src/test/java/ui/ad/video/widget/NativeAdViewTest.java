package ui.ad.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ads.mediation.base.ActivityHolder;
import ads.mediation.base.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {
    ActivityController<Activity> screen;
    Activity activity;
    final List<View> ready = new ArrayList<>();
    final ActivityHolder holder = new ActivityHolder() {
        public Activity getActivity() { return activity; }
        public void onViewReady(View view, String type) { ready.add(view); }
    };

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    NativeAdData data() {
        NativeAdData data = new NativeAdData(activity, new AdSlot(new HashMap<>(Collections.singletonMap("id", "5"))));
        data.setTitle("Title");
        data.setDescription("About");
        data.setCallToAction("Open");
        return data;
    }

    @Test
    public void mediaAdFillsItsLayoutAndIsHandedToTheHolder() {
        NativeAdData data = data();
        View media = new View(activity);
        data.setMediaView(media);
        data.setIcon(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        NativeAdView view = new NativeAdView(activity, data);
        assertEquals("About", ((TextView) view.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Title", ((TextView) view.findViewById(R.id.downloadButton)).getText().toString());

        view.bindAdSlot(holder);
        assertEquals(Collections.singletonList(view), ready);
        FrameLayout frame = view.findViewById(R.id.ad_app_icon);
        assertSame(frame, media.getParent());
        assertTrue(data.getAdData().isRendered());
        assertEquals(AdSlot.STATE_SHOWN, data.getAdData().getState());

        view.iconView.performClick();
        assertNull(data.getImageUrls());
    }

    @Test
    public void captchaScreenShowsTheAdForFifteenSecondsThenLetsItClose() {
        NativeAdData data = data();
        data.setMediaView(new View(activity));
        data.setIcon(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        ads.mediation.base.core.AdController.getInstance().registerRequest("{\"id\":\"31\"}");
        ads.sdk.mediation.base.AdSdkProvider.getInstance().storeNativeData(31, data);
        // the position travels under a hidden extra name ("" with the stand-in decoders)
        android.content.Intent intent = new android.content.Intent(activity, com.welrora.CaptchaActivity.class).putExtra("", 31);
        ActivityController<com.welrora.CaptchaActivity> captcha = Robolectric.buildActivity(com.welrora.CaptchaActivity.class, intent).setup();
        com.welrora.CaptchaActivity screen = captcha.get();
        assertTrue(screen.contentLayout.getChildAt(0) instanceof NativeAdView);
        assertEquals(1, screen.bottomLayout.getChildCount());
        assertEquals(View.VISIBLE, screen.timerView.getVisibility());
        assertEquals(View.GONE, screen.confirmButton.getVisibility());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, screen.confirmButton.getVisibility());
        screen.confirmButton.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ads.mediation.base.core.AdController.getInstance().getRequestById(31).isClosed());
        captcha.pause().stop().destroy();
    }

    @Test
    public void templateAdWithNoImageLaysOutItsDefaultsAndReportsTheFailedLoad() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("id", "6");
        // the layout's keys are hidden and all "": the frame object and the data array collide under one key
        extra.put("", "{\"\":{\"x\":1}}");
        final List<AdSlot.Event> events = new ArrayList<>();
        AdSlot.eventListener = (key, event, id) -> events.add(event);
        ad.sdk.nativead.view.template.NativeAdView template = new ad.sdk.nativead.view.template.NativeAdView(activity, new AdSlot(extra));
        template.bindAdSlot(holder);
        AdSlot.eventListener = null;
        assertEquals(3, template.clickViews.size());
        assertEquals(Collections.singletonList(AdSlot.Event.LOAD_FAILED), events);
        assertTrue(ready.isEmpty());
    }

    @Test
    public void adWithoutImageStopsAtItsHiddenBackgroundColour() {
        NativeAdData data = data();
        data.setMediaView(new View(activity));
        NativeAdView view = new NativeAdView(activity, data);
        assertThrows(StringIndexOutOfBoundsException.class, () -> view.bindAdSlot(holder));
        assertTrue(ready.isEmpty());
    }

    @Test
    public void adsThatCannotBeLaidOutAreNotShown() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("id", "8");
        extra.put("", "no layout");
        ad.sdk.nativead.view.template.NativeAdView template = new ad.sdk.nativead.view.template.NativeAdView(activity, new AdSlot(extra));
        template.bindAdSlot(holder);
        assertTrue(template.clickViews.isEmpty());

        // a top margin below the screen (0 x 0 here: the window service name is hidden); the sizes share one hidden key
        ads.mediation.base.core.AdController.getInstance().applicationOnCreate(activity.getApplication());
        extra.put("", "10");
        extra.put("type", "x");
        ad.nativead.view.AdContainerView container = new ad.nativead.view.AdContainerView(activity, new NativeAdData(activity, new AdSlot(extra)));
        assertFalse(container.layoutAd());
    }

    @Test
    public void compatRenderTakesAnyLayoutParams() {
        NativeAdData data = data();
        final List<Integer> widths = new ArrayList<>();
        data.setViewRenderer((group, views, params) -> widths.add(params.width));
        data.renderInGroupCompat(new FrameLayout(activity), new ArrayList<>(), new android.widget.LinearLayout.LayoutParams(3, 4));
        assertEquals(Collections.singletonList(3), widths);
        assertTrue(data.getAdData().isRendered());
    }
}
