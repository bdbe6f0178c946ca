/*
 * Runs an account sign-up screen: onCreate binds the form views and a Handler, then
 * bindInputWatchers attaches delayed validation toasts, the close and submit click handlers, and
 * the clickable agreement links. Submitting runs field checks in a fixed order and stops at the
 * first failure with a toast; only after all pass does it call ApiClient.register behind a
 * progress dialog. The referral watcher stores IdCardValidator's result in message, and submit
 * reads that stored value later. Both close and submit first require the agreement check box,
 * offering a dialog that ticks it and continues.
 */
package com.mimenia;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.idcard.ApiClient;
import app.idcard.IdCardValidator;
import app.idcard.ToastActivity;
import app.core.support.tracking.activity.AgreementOpener;
import app.util.text.codec.impl.StringDecoder;
import app.util.text.codec.impl.StringDecoder2;

public class AccountRegisterActivity extends ToastActivity {

    /**
     * Tag for the Log.i call in the account watcher; its text comes from StringDecoder when the
     * field is initialised.
     */
    public String logTag = StringDecoder.decode(new byte[]{}, 0);
    public ImageView closeButton;
    public EditText accountInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public EditText captchaInput;
    public EditText referralInput;
    public ImageView submitButton;
    public TextView agreementText;
    public CheckBox agreeCheckBox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_register_view);
        closeButton = findViewById(R.id.cancel_btn);
        accountInput = findViewById(R.id.phone_number_et);
        passwordInput = findViewById(R.id.password_et);
        confirmInput = findViewById(R.id.confirm_password_et);
        captchaInput = findViewById(R.id.captcha_et);
        referralInput = findViewById(R.id.referral_et);
        submitButton = findViewById(R.id.submit_btn);
        agreementText = findViewById(R.id.agreement_tv);
        agreeCheckBox = findViewById(R.id.agree_cb);
        // Created on the thread running onCreate, so its runnables, including those posted from
        // the register callback, run on that thread's looper. It must exist before
        // bindInputWatchers runs, because every listener posts to it.
        handler = new Handler();

        bindInputWatchers();
    }

    /**
     * Checks run in order: each of the five trimmed fields must be non-empty, the account must
     * contain a decoded substring, password must equal confirm, and message must equal a decoded
     * value. The first failing check shows its toast and returns without contacting the server.
     */
    public final void submit() {
        String account = accountInput.getText().toString().trim();
        if (account.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 255));
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 134));
            return;
        }
        String confirm = confirmInput.getText().toString().trim();
        if (confirm.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 141));
            return;
        }
        String captcha = captchaInput.getText().toString().trim();
        if (captcha.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 47));
            return;
        }
        String referral = referralInput.getText().toString().trim();
        if (referral.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 139));
            return;
        }
        if (!account.contains(StringDecoder2.decode(new byte[]{}, 248))) {
            showToast(StringDecoder.decode(new byte[]{}, 6));
            return;
        }
        if (!password.equals(confirm)) {
            showToast(StringDecoder.decode(new byte[]{}, 44));
            return;
        }
        // message holds the last validation result of the referral input
        if (!message.equals(StringDecoder.decode(new byte[]{}, 123))) {
            showToast(message);
            return;
        }
        // The progress dialog stays up until the register callback runs, where it is dismissed
        // before any toast is shown.
        progressDialog = ProgressDialog.show(this, "", StringDecoder.decode(new byte[]{}, 130));
        ApiClient.getInstance().register(account, password, captcha, referral, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(int code, String msg, int res) {
                progressDialog.dismiss();
                // Results appear one second after the response. On success the listener is told
                // and the screen finishes a further second later, about two seconds after the
                // reply. A non-zero code shows a decoded prefix followed by the server's msg.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            showToast(StringDecoder.decode(new byte[]{}, 101));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // account is the trimmed value captured before the request,
                                    // not the field's current text.
                                    listener.onAccountRegistered(account);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            showToast(StringDecoder.decode(new byte[]{}, 73) + msg);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Each watcher delays its toast: removeCallbacks cancels the pending task, then a new one is
     * posted only while the input is still invalid. Typing invalid text at 0, 1 and 2 seconds
     * shows one toast at 5 seconds, and a valid edit before then cancels it.
     */
    public final void bindInputWatchers() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Logs every account edit with the trimmed text.
                Log.i(logTag, StringDecoder.decode(new byte[]{}, 8) + s.toString().trim());
                handler.removeCallbacks(firstToastTask);
                if (!s.toString().trim().contains(StringDecoder.decode(new byte[]{}, 112))) {
                    handler.postDelayed(firstToastTask, 3000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(secondToastTask);
                // Compares untrimmed text, while submit compares trimmed values. Editing the
                // password field itself does not run this check.
                if (!passwordInput.getText().toString().equals(s.toString())) {
                    handler.postDelayed(secondToastTask, 3000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        referralInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(pendingToastTask);
                // Saved on every referral edit; submit relies on this stored value instead of
                // validating again.
                message = IdCardValidator.validateIdCard(s.toString().trim());
                if (!message.equals(StringDecoder2.decode(new byte[]{}, 119))) {
                    handler.postDelayed(pendingToastTask, 3000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the tapped view in from fully transparent over 300 ms as press feedback.
                ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                // With the box unchecked, the neutral button only closes the dialog and the screen
                // stays open; the positive button ticks the box and closes the screen.
                if (!agreeCheckBox.isChecked()) {
                    new AlertDialog.Builder(AccountRegisterActivity.this)
                            .setTitle(StringDecoder.decode(new byte[]{}, 221))
                            .setMessage(StringDecoder2.decode(new byte[]{}, 194))
                            .setCancelable(false)
                            .setNeutralButton(StringDecoder2.decode(new byte[]{}, 119), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(StringDecoder2.decode(new byte[]{}, 60), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    agreeCheckBox.setChecked(true);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    finish();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                // Same agreement gate as the close button, but here the positive button ticks the
                // box and submits.
                if (!agreeCheckBox.isChecked()) {
                    new AlertDialog.Builder(AccountRegisterActivity.this)
                            .setTitle(StringDecoder2.decode(new byte[]{}, 30))
                            .setMessage(StringDecoder.decode(new byte[]{}, 120))
                            .setCancelable(false)
                            .setNeutralButton(StringDecoder.decode(new byte[]{}, 90), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(StringDecoder.decode(new byte[]{}, 103), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    agreeCheckBox.setChecked(true);
                                    dialog.dismiss();
                                    submit();
                                }
                            })
                            .create()
                            .show();
                } else {
                    submit();
                }
            }
        });
        linkAgreementText();
    }

    public final void linkAgreementText() {
        // Spans are placed on a plain copy of the current text, so any styling the view already
        // had is replaced.
        SpannableStringBuilder spannable = new SpannableStringBuilder(agreementText.getText().toString());
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementOpener.getInstance().openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default drawing without calling super, so the link is drawn red
                // and without the usual underline.
                ds.setColor(Color.RED);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementOpener.getInstance().openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };
        // fixed character ranges of the two links inside the agreement text
        spannable.setSpan(userSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(privacySpan, 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannable);
    }
}
