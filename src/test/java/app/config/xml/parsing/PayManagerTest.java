/*
 * Drives PayManager and its pay plug-ins under Robolectric with a scripted MiCommplatform, whose
 * login, pay and exit answers each test sets. start clears the static singletons, builds an
 * activity and lets the pay service's init create the manager, then collects every order result in
 * a list and fetches the MiPayChannel plug-in. pay hands an order to the manager and idles the
 * main looper so posted callbacks run before the result is read. The tests cover routing to
 * plug-ins, exit signed out and signed in, one refresh run per login, and the retry after a -102
 * result.
 */
package app.config.xml.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Process;

import com.game.pay.MiPayChannel;
import com.pay.PayFinishListener;
import com.pay.dialog.OrderPayChannel;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import ad.sdk.core.runtime.inject.component.ServiceLocator;
import app.config.base.sdk.api.spi.PayLifecycleService;
import app.config.xml.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Every result the manager reports, in order; tests count entries to prove how many callbacks
     * fired.
     */
    private final List<PayOrderParams> results = new ArrayList<>();
    private Activity activity;
    private MiPayChannel channel;

    @Before
    public void start() {
        // The singletons outlive a test in the same process, so they are cleared before init
        // builds new ones and each test starts from a fresh manager and loader.
        PayManager.instance = null;
        OrderDataLoader.instance = null;
        MiCommplatform.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The start's step after consent for the pay service: it creates the manager and its plug-ins.
        ServiceLocator.instance.resolve(PayLifecycleService.class).init(activity);
        // Registered before any pay call so no result is missed.
        PayManager.getInstance().setResultListener(results::add);
        channel = (MiPayChannel) PayManager.getInstance().findPayPlugin(MiPayChannel.PAY_TYPE);
    }

    private PayOrderParams pay(int payType, String tradeNo) {
        PayOrderParams order = new PayOrderParams();
        order.setPayType(payType);
        order.setTradeNo(tradeNo);
        PayManager.getInstance().pay(activity, order);
        // Results come back through the main looper; idling it for a second runs them before the
        // caller reads the code.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return order;
    }

    private void signInAndPay() {
        // Code 0 with an account makes the next login succeed; pay answer 0 is used if billing is
        // reached.
        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("u1", "nick", "s1"));
        MiCommplatform.getInstance().setPayAnswer(0);
    }

    // Each plug-in's fee file has a hidden name, so it can't be read and neither plug-in finishes its init:
    // an order paid through the manager reaches its plug-in and comes back unpaid (-2), billing never asked.
    @Test
    public void orderReachesItsPlugInWhichStopsAtItsHiddenFeeFile() {
        assertFalse(channel.isInited());
        assertFalse(PayManager.getInstance().findPayPlugin(OrderPayChannel.PAY_TYPE).isInited());
        signInAndPay();
        assertEquals(-2, pay(MiPayChannel.PAY_TYPE, "T-1").getResultCode());
        assertEquals(-2, pay(OrderPayChannel.PAY_TYPE, "T-2").getResultCode());
        assertEquals(2, results.size());
        // No buy info reached the SDK, so billing was never asked.
        assertNull(MiCommplatform.getInstance().getLastBuyInfo());
        // Pay type 99 matches no plug-in and still comes back as -2.
        assertEquals(-2, pay(99, "T-3").getResultCode());
    }

    @Test
    public void exitClosesTheAppSignedOutAndThroughTheSdkSignedIn() throws Exception {
        // Signed out, exit finishes the activity directly.
        OrderDataLoader.getInstance().openExitGame();
        assertTrue(activity.isFinishing());
        // Blocks on an empty task on the host's worker so work the first exit left there can
        // finish before the signed-in case starts.
        PayPluginHost.getInstance().worker.submit(() -> { }).get();

        signInAndPay();
        channel.login(activity, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Cleared so the kill check below can only come from this second exit.
        ShadowProcess.clearKilledProcesses();
        // Signed in, exit goes through the SDK; answer 10001 ends in the process being killed,
        // which ShadowProcess records instead of doing.
        MiCommplatform.getInstance().setExitAnswer(10001);
        OrderDataLoader.getInstance().openExitGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void signingInAgainKeepsOneRefreshRun() {
        channel.login(activity, null);
        // The refresh run the first login scheduled; the second login must cancel it and start a
        // new one, so only one run stays scheduled.
        ScheduledFuture<?> first = channel.refreshTask.future;
        channel.login(activity, null);
        assertTrue(first.isCancelled());
        assertFalse(channel.refreshTask.future.isCancelled());
    }

    @Test
    public void secondResultHandlerSignsInAgainOnce() {
        PayOrderParams noRetry = new PayOrderParams();
        // Without the retry flag a -102 result is reported as code 1.
        new PayFinishListener(channel, noRetry, false, activity, new MiBuyInfo()).finishPayProcess(-102);
        assertEquals(1, noRetry.getResultCode());

        signInAndPay();
        PayOrderParams retry = new PayOrderParams();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("T-5");
        // With the retry flag a -102 result leads to signing in again; with login and pay both
        // answered 0 the order ends paid, code 0.
        new PayFinishListener(channel, retry, true, activity, buyInfo).finishPayProcess(-102);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, retry.getResultCode());
        // One result from each of the two listeners: the retry adds exactly one, not one per
        // attempt.
        assertEquals(2, results.size());
    }
}
