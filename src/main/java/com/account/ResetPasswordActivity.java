/*
 * Runs a password-reset form whose account, confirm-password and code fields are checked as the
 * user types, while submitForm runs the full check when the submit button is tapped. handler,
 * message, progressDialog, the three toast tasks and passwordResetListener belong to
 * ToastActivity, so onCreate must create handler before setupWatchers attaches listeners that use
 * it. The code field's watcher stores the validator's verdict in message, and submitForm later
 * reads that same field rather than validating the code again. A valid submission shows a progress
 * dialog and calls ApiClient.resetPassword. The reply is handled back on handler, where success
 * notifies the shared listener and closes the screen.
 */
package com.account;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.idcard.ApiClient;
import app.idcard.IdCardValidator;
import app.idcard.ToastActivity;
import app.lib.text.encoding.decoder.StringDecoder;
import app.lib.text.encoding.decoder.StringDecoder2;

public class ResetPasswordActivity extends ToastActivity {

    public EditText accountField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText codeField;
    public ImageView closeButton;
    public ImageView submitButton;

    public String logTag = StringDecoder2.decode(new byte[]{}, 4);

    /**
     * Static bridge that lets the anonymous submit listener start submitForm on the given
     * activity.
     */
    public static void triggerSubmit(ResetPasswordActivity activity) {
        activity.submitForm();
    }

    public static String getLogTag(ResetPasswordActivity activity) {
        return activity.logTag;
    }

    public static EditText getPasswordField(ResetPasswordActivity activity) {
        return activity.passwordField;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        closeButton = findViewById(R.id.close_button);
        accountField = findViewById(R.id.account);
        passwordField = findViewById(R.id.password);
        confirmPasswordField = findViewById(R.id.password_2);
        codeField = findViewById(R.id.code);
        submitButton = findViewById(R.id.submit_button);

        // The Handler must exist before setupWatchers runs, because every watcher and the submit
        // callback post through it.
        handler = new Handler();
        setupWatchers();
    }

    public final void setupWatchers() {
        // Each watcher removes its pending task first and then reposts it, so the task runs only
        // after 3 seconds with no new failing edit; edits at 0 s and 2 s give one run at 5 s.
        accountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(logTag, StringDecoder2.decode(new byte[]{}, 185) + s.toString().trim());
                handler.removeCallbacks(firstToastTask);
                // The account is trimmed before the substring check, so surrounding spaces never
                // count against it.
                if (!s.toString().trim().contains(StringDecoder.decode(new byte[]{}, 15))) {
                    handler.postDelayed(firstToastTask, 3000);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(secondToastTask);
                // This check compares the untrimmed text of both password fields, unlike
                // submitForm, which trims them first.
                if (!getPasswordField(ResetPasswordActivity.this).getText().toString().equals(s.toString())) {
                    handler.postDelayed(secondToastTask, 3000);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(pendingToastTask);
                // The result is kept in the inherited message field, so submitForm sees the
                // verdict from the last edit of the code field.
                message = IdCardValidator.validateIdCard(s.toString().trim());
                if (!message.equals(StringDecoder.decode(new byte[]{}, 153))) {
                    handler.postDelayed(pendingToastTask, 3000);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alpha animation fades the tapped button from 0 to 1 over 300 ms as feedback,
                // and finish is called straight after it.
                ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(300).start();
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(300).start();
                triggerSubmit(ResetPasswordActivity.this);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and
     * returns, so an empty account hides every later error.
     */
    public final void submitForm() {
        String account = accountField.getText().toString().trim();
        if (account.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 84));
            return;
        }

        String password = passwordField.getText().toString().trim();
        if (password.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 99));
            return;
        }

        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (confirmPassword.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 15));
            return;
        }

        String code = codeField.getText().toString().trim();
        if (code.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 204));
            return;
        }

        // The account must contain the decoded substring, or the code falls through to the toast
        // at the end instead of running any further check.
        if (account.contains(StringDecoder2.decode(new byte[]{}, 223))) {
            if (!password.equals(confirmPassword)) {
                showToast(StringDecoder.decode(new byte[]{}, 78));
                return;
            } else if (!this.message.equals(StringDecoder2.decode(new byte[]{}, 96))) {
                showToast(this.message);
                return;
            } else {
                progressDialog = ProgressDialog.show(this, "", StringDecoder.decode(new byte[]{}, 248));
                ApiClient.getInstance().resetPassword(account, password, code, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(int mark, String msg, int code) {
                        // The reply may come off the main thread, so the dialog and toasts are
                        // handled through handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // A mark of 0 counts as success, and every other value shows the
                                // server's msg after a fixed prefix.
                                if (mark == 0) {
                                    showToast(StringDecoder.decode(new byte[]{}, 46));
                                    // The 1-second delay gives the success toast time to show
                                    // before the listener gets the account and the screen closes.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastActivity.passwordResetListener.onPasswordReset(account);
                                            finish();
                                        }
                                    }, 1000);
                                    return;
                                }
                                showToast(StringDecoder2.decode(new byte[]{}, 227) + msg);
                            }
                        });
                    }
                });
                return;
            }
        }
        showToast(StringDecoder2.decode(new byte[]{}, 126));
    }
}
