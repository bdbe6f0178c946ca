package app.idcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import app.eventbus.toast.ToastUtil;
import app.log.callback.AccountListener;
import com.account.R;

/** Base of the account screens: its handler, the delayed field toasts, the last validation message and the progress dialog. */
public class ToastActivity extends Activity {

    /** Told the account whose password reset has finished; given by whoever opens the account screens. */
    public interface PasswordResetListener {
        void onPasswordReset(String account);
    }

    public static AccountListener listener;
    public static PasswordResetListener passwordResetListener;

    public Handler handler;
    public String message = "";
    public ProgressDialog progressDialog;

    public Runnable firstToastTask = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.account_toast_account));
        }
    };

    public Runnable secondToastTask = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.account_toast_password));
        }
    };

    public Runnable pendingToastTask = new Runnable() {
        @Override
        public void run() {
            showToast(message);
        }
    };

    public void showToast(String text) {
        ToastUtil.showToast(this, text);
    }
}
