/*
 * Runs the environment check in ApiClient and reports 1 when it finds the environment unsafe, else
 * 0, to VerifyManager. VerifyManager passes the code on to its callback when one is set.
 */
package sdk.core.security.check;

import android.content.Context;

import app.idcard.ApiClient;
import sdk.core.common.account.verify.VerifyManager;

/** The device environment check: reports 0 (safe) or 1 (unsafe) to VerifyManager. */
public class SecurityService {

    private static final SecurityService INSTANCE = new SecurityService();

    public static SecurityService getInstance() {
        return INSTANCE;
    }

    public void start(Context context) throws InterruptedException {
        VerifyManager.getInstance().onResult(ApiClient.isEnvironmentUnsafe() ? 1 : 0);
    }
}
