package sdk.core.security.check;

import android.content.Context;

import app.idcard.ApiClient;
import sdk.core.common.account.verify.VerifyManager;

/** Runs the device environment check on a worker, waits for it, and reports 0 (safe) or 1 (unsafe) to VerifyManager. */
public class SecurityService {

    private static final SecurityService INSTANCE = new SecurityService();

    public static SecurityService getInstance() {
        return INSTANCE;
    }

    public void start(Context context) throws InterruptedException {
        final int[] result = new int[1];
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = ApiClient.isEnvironmentUnsafe() ? 1 : 0;
            }
        });
        check.start();
        check.join();
        VerifyManager.getInstance().onResult(result[0]);
    }
}
