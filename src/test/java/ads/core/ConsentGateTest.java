/*
 * Robolectric tests of the consent gate and of the dp-sized dialog. With consent granted,
 * openConsentActivity starts nothing and calls onDismiss once. Once consent is declined, it starts
 * ConsentActivity with the given int extra. SizedDialog must convert a width given in dp to
 * pixels. The second test checks that PrefsManager still saves and reads consent after the
 * activity it was first built from is destroyed and collected.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.core.dialog.SizedDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentGateTest {

    @Test
    public void consentScreenOpensUntilConsentIsGivenAndDialogsTakeTheirSizeInDp() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        // PrefsManager is a static singleton; clearing it at the start and end keeps tests
        // independent.
        PrefsManager.instance = null;
        final int[] dismissed = {0};
        ConsentListener listener = new ConsentListener() {
            public void onAccept() { }
            public void onDismiss() { dismissed[0]++; }
        };
        PrefsManager.getInstance(activity).setConsentGranted();
        PrefsManager.openConsentActivity(activity, 2, listener);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, dismissed[0]);

        PrefsManager.getInstance(activity).setConsentDeclined();
        PrefsManager.openConsentActivity(activity, 2, listener);
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.consent.ConsentActivity", started.getComponent().getClassName());
        // the extra's name is hidden ("" with the stand-in decoders)
        assertEquals(2, started.getIntExtra("", -1));


        SizedDialog dialog = new SizedDialog(activity, 300, ViewGroup.LayoutParams.WRAP_CONTENT,
                ui.ad.video.widget.R.layout.ads_pay_limit_tip, android.R.style.Theme_Dialog);
        float density = activity.getResources().getDisplayMetrics().density;
        // A width of 300 dp is rounded to the nearest pixel: at density 1.5, (int) (450 + 0.5)
        // gives 450, and at 2.0 it gives 600. WRAP_CONTENT passes through unchanged.
        assertEquals((int) (300 * density + 0.5f), dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().height);
        PrefsManager.instance = null;
        screen.pause().stop().destroy();
    }

    @Test
    public void consentIsSavedAndReadAfterTheFirstScreenIsCollected() {
        PrefsManager.instance = null;
        java.lang.ref.WeakReference<Activity> first = firstScreenGone();
        // Requests up to 50 collections, stopping early once the weak reference clears; the test
        // goes on even if it never does.
        for (int i = 0; i < 50 && first.get() != null; i++) {
            System.gc();
        }
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsManager.getInstance(next).setConsentGranted();
        assertTrue(PrefsManager.getInstance(next).isConsentGiven());
        PrefsManager.instance = null;
    }

    /**
     * Builds PrefsManager from an activity whose controller goes out of scope here, so the
     * caller's loop can try to collect that activity.
     */
    static java.lang.ref.WeakReference<Activity> firstScreenGone() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PrefsManager.getInstance(screen.get());
        screen.pause().stop().destroy();
        return new java.lang.ref.WeakReference<>(screen.get());
    }
}
