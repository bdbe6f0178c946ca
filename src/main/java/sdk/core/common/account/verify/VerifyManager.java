package sdk.core.common.account.verify;

/** Hands the result of the device security check to the real-name check that waits for it. */
public class VerifyManager {

    public interface VerifyCallback {
        void onResult(int code);
    }

    private static final VerifyManager INSTANCE = new VerifyManager();
    private VerifyCallback callback;

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    public void onResult(int code) {
        if (callback != null) {
            callback.onResult(code);
        }
    }
}
