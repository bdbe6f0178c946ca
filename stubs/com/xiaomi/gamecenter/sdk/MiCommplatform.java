// Stand-in for the game-center login/pay SDK: signs nobody in and bills nothing; only a test's own call sets another answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class MiCommplatform {
    private static MiCommplatform instance;

    private int loginCode = -102; // sign-in failed: nobody is signed in
    private MiAccountInfo account;
    private int payCode = -18003; // purchase failed: nothing is paid
    private int exitCode = -18006; // no exit dialog: the game exits on its own
    private MiBuyInfo lastBuyInfo;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests: back to the default answers. */
    public static synchronized void reset() {
        instance = null;
    }

    /** For tests: the answer the next sign-ins get. */
    public void setLoginAnswer(int code, MiAccountInfo account) {
        this.loginCode = code;
        this.account = account;
    }

    /** For tests: the answer the next purchases get. */
    public void setPayAnswer(int code) {
        this.payCode = code;
    }

    /** For tests: the answer the next exit dialogs get. */
    public void setExitAnswer(int code) {
        this.exitCode = code;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miReportOrder(MiReportOrder order) {
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
