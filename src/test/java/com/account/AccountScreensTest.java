/*
 * Exercises the reset-password and registration screens against a local MockWebServer. Each test
 * queues one JSON answer, fills the form fields directly and clicks submit. It then checks the
 * recorded request and what the screen does once the answer has been handled on the main thread.
 * ApiClient.serverUrl and ToastActivity's two static listeners are shared state, reset before
 * every test, so the screens report into this instance's lists. A code of 0 leads to closing or
 * registering; a nonzero code shows its msg as a toast and leaves the screen open.
 */
package com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.mimenia.AccountRegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.idcard.ApiClient;
import app.idcard.ToastActivity;
import app.log.callback.AccountListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so its URL must
     * be read again in setUp every time.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final List<String> closed = new ArrayList<>();
    private final List<String> registered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The /account/ prefix is why requests arrive as /account/resetPassword and
        // /account/register.
        ApiClient.serverUrl = server.url("/account/").toString();
        // The reset screen reports the closed account here; registrations come through
        // onAccountRegistered below.
        ToastActivity.passwordResetListener = closed::add;
        ToastActivity.listener = new AccountListener() {
            @Override
            public void onAccountLevel(String level) {
            }

            @Override
            public void onAccountRegistered(String account) {
                registered.add(account);
            }
        };
    }

    private static void type(EditText field, String text) {
        // The text is set directly, so no key events or focus changes happen.
        field.setText(text);
    }

    /** Runs the main looper until the server's answer, handed back on the main thread, has been handled. */
    private static void awaitAnswer(Runnable check) throws InterruptedException {
        // Polls up to 200 times with 20 ms pauses, about four seconds, because the answer is
        // handled off the main thread and only then posted back.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError notYet) {
                Thread.sleep(20);
            }
        }
        // This last run sits outside the try, so if the answer never arrives its assertion error
        // fails the test.
        check.run();
    }

    @Test
    public void resetPasswordPostsTheFormAndClosesTheAccountOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity.accountField, "player1");
        type(activity.passwordField, "secret");
        type(activity.confirmPasswordField, "secret");
        type(activity.codeField, "110101199003074477");
        activity.submitButton.performClick();

        // takeRequest waits up to five seconds and returns null on timeout, which would then fail
        // the next line.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/account/resetPassword", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("player1", body.getString("account"));
        assertEquals("secret", body.getString("password"));
        assertEquals("110101199003074477", body.getString("code"));

        awaitAnswer(() -> assertFalse(activity.progressDialog.isShowing()));
        // The extra second of looper time runs what the screen delays after success, here the
        // close callback and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[player1]", closed.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetPasswordStaysOpenWhenTheServerRefuses() throws Exception {
        // A nonzero code makes the screen toast the msg text.
        server.enqueue(new MockResponse().setBody("{\"code\":7,\"msg\":\"no such account\"}"));
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity.accountField, "player1");
        type(activity.passwordField, "a");
        type(activity.confirmPasswordField, "a");
        type(activity.codeField, "1");
        activity.submitButton.performClick();

        awaitAnswer(() -> assertEquals("no such account", ShadowToast.getTextOfLatestToast()));
        // Two seconds is more than the one second the success path needed, so an empty closed list
        // means no close is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(closed.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registrationAsksForTheAgreementThenRegistersTheAccount() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        type(activity.accountInput, "player2");
        type(activity.passwordInput, "pw");
        type(activity.confirmInput, "pw");
        type(activity.captchaInput, "1234");
        type(activity.referralInput, "110101199003074477");

        activity.submitButton.performClick();
        // With the agreement box unticked, submit opens a dialog instead of posting, hence no
        // request yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(0, server.getRequestCount());
        // The neutral button closes the dialog without agreeing. Ticking the box by hand then lets
        // the second click post.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        activity.agreeCheckBox.setChecked(true);
        activity.submitButton.performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/account/register", request.getPath());
        assertEquals("1234", new JSONObject(request.getBody().readUtf8()).getString("captcha"));
        awaitAnswer(() -> assertFalse(activity.progressDialog.isShowing()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The account reported to onAccountRegistered is the name typed into the form.
        assertEquals("[player2]", registered.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingInTheDialogSubmitsAndKeepsTheFormOpen() {
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        activity.submitButton.performClick();
        // The positive button both ticks the agreement box and submits the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.agreeCheckBox.isChecked());
        assertFalse(activity.isFinishing()); // the form stays open for its checks and the answer
    }
}
