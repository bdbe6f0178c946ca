package app.config.xml.parsing;

import static org.junit.Assert.assertEquals;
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
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import ad.sdk.core.runtime.inject.component.ActivityTracker;
import app.config.base.sdk.api.spi.AdController;
import app.config.xml.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private final List<PayOrderParams> results = new ArrayList<>();
    private Activity activity;
    private MiPayChannel channel;

    @Before
    public void start() {
        PayManager.instance = null;
        OrderDataLoader.instance = null;
        MiCommplatform.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The start's step after consent for the pay service: it creates the manager and its plug-ins.
        ActivityTracker.instance.resolve(AdController.class).init2(activity);
        PayManager.getInstance().setResultListener(results::add);
        channel = (MiPayChannel) PayManager.getInstance().findPayPlugin(MiPayChannel.PAY_TYPE);
    }

    private PayOrderParams pay(int payType, String tradeNo) {
        PayOrderParams order = new PayOrderParams();
        order.setPayType(payType);
        order.setTradeNo(tradeNo);
        PayManager.getInstance().pay(activity, order);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return order;
    }

    private void signInAndPay() {
        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("u1", "nick", "s1"));
        MiCommplatform.getInstance().setPayAnswer(0);
    }

    @Test
    public void orderSignsInFirstAndComesBackWithTheBillingAnswer() {
        assertTrue(channel.isInited());

        // Signed out by default: the sign-in fails and the order finishes unpaid.
        assertEquals(1, pay(MiPayChannel.PAY_TYPE, "T-1").getResultCode());
        assertEquals(1, results.size());

        signInAndPay();
        assertEquals(0, pay(MiPayChannel.PAY_TYPE, "T-2").getResultCode());
        assertEquals("T-2", MiCommplatform.getInstance().getLastBuyInfo().getCpOrderId());
        assertEquals("u1", AccountStore.getInstance().getAccount().uid);
        assertTrue(MiCommplatform.getInstance().getLastReport().isDelivery());

        // Signed in now, the next order goes straight to billing; a refused one maps to 47.
        MiCommplatform.getInstance().setPayAnswer(-18003);
        assertEquals(47, pay(MiPayChannel.PAY_TYPE, "T-3").getResultCode());
        assertEquals(3, results.size());

        assertEquals(-2, pay(99, "T-4").getResultCode());
    }

    @Test
    public void exitClosesTheAppSignedOutAndThroughTheSdkSignedIn() throws Exception {
        OrderDataLoader.getInstance().openExitGame();
        assertTrue(activity.isFinishing());
        AdHandler.getInstance().worker.submit(() -> { }).get();

        signInAndPay();
        pay(MiPayChannel.PAY_TYPE, "T-1");
        ShadowProcess.clearKilledProcesses();
        MiCommplatform.getInstance().setExitAnswer(10001);
        OrderDataLoader.getInstance().openExitGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void secondResultHandlerSignsInAgainOnce() {
        PayOrderParams noRetry = new PayOrderParams();
        new PayFinishListener(channel, noRetry, false, activity, new MiBuyInfo()).finishPayProcess(-102);
        assertEquals(1, noRetry.getResultCode());

        signInAndPay();
        PayOrderParams retry = new PayOrderParams();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("T-5");
        new PayFinishListener(channel, retry, true, activity, buyInfo).finishPayProcess(-102);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, retry.getResultCode());
        assertEquals(2, results.size());
    }

    // The chooser's dialog finds its layout by a hidden name: "" finds none, so the dialog can't be built.
    @Test
    public void payTypeChooserStopsAtItsDialogsHiddenLayout() {
        assertTrue(PayManager.getInstance().findPayPlugin(OrderPayChannel.PAY_TYPE).isInited());
        assertThrows(Resources.NotFoundException.class, () -> pay(OrderPayChannel.PAY_TYPE, "T-6"));
    }
}
