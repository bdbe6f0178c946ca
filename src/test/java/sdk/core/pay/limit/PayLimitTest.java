/*
 * Checks the minors' monthly pay cap end to end on a live Activity. The stored age tier picks the
 * limit, a charge that would cross it makes checkLimit return true and shows a tip dialog, and
 * paid orders add to the running total. The month array holds that total: PayBridge.payCallback
 * reads it through getAmount and grows it through recordCount. tearDown clears that static
 * callback and destroys the Activity, so no state carries into other tests.
 */
package sdk.core.pay.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.config.net.util.loader.PrefsStore;
import app.config.xml.parsing.PayOrderParams;
import sdk.core.base.common.pay.PayBridge;
import sdk.core.base.common.pay.callback.PayCallback;

// The minors' pay limit: the age tier is stored under a hidden key ("" with the stand-in decoders).
@RunWith(RobolectricTestRunner.class)
public class PayLimitTest {
    final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    /**
     * A one-element array, so the anonymous callback can change it; the month starts with 15000
     * already paid.
     */
    final int[] month = {15000};

    @After
    public void tearDown() {
        PayBridge.payCallback = null;
        screen.pause().stop().destroy();
    }

    @Test
    public void minorsPayIsCappedAndTheTipIsShown() {
        PayBridge.payCallback = new PayCallback() {
            public int getAmount() { return month[0]; }
            public void recordCount(int amount) { month[0] += amount; }
        };
        // with no tier stored the hidden default is "" and the limit stops at its number parse
        assertThrows(NumberFormatException.class, () -> new AdAgent().checkLimit(100));

        PrefsStore.putString("", "12");
        AdAgent limit = new AdAgent();
        // Tier 12 with 15000 paid: adding 3000 stays within the cap (false), while adding 6000
        // crosses it (true).
        assertFalse(limit.checkLimit(3000));
        assertTrue(limit.checkLimit(6000));
        // The tip dialog is posted to the main looper, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(0x7f09059b)).getText().toString().contains("50"));
        // Clicking this view must dismiss the tip.
        tip.findViewById(0x7f09058e).performClick();
        assertFalse(tip.isShowing());

        limit.init("pay_limit");
        PayOrderParams paid = new PayOrderParams();
        paid.setState(0);
        paid.setCount(4000);
        // A state-0 order of 4000 goes through recordCount and lifts the total to 19000, so
        // another 2000 crosses the cap again.
        limit.recordPay(paid);
        assertEquals(19000, limit.getCount());
        assertTrue(limit.checkLimit(2000));

        PrefsStore.putString("", "18");
        // Tier 18 lets even 100000 through.
        assertFalse(new AdAgent().checkLimit(100000));
    }
}
