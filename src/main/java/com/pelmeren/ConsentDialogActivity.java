/*
 * Shows a consent notice as a centered window whose text carries clickable privacy and
 * user-agreement links, plus a third link when a privacy URL is configured. The close, decline and
 * confirm buttons are tagged 1, 3 and 2 and all route through onClick. Close and decline may first
 * open a confirm dialog, depending on the status code from NoticeManager. Accepting records
 * consent as granted and calls the listener's onExit, while declining records it as declined and
 * calls onDismiss. onCreate must run before any click, since it sets rootView, companyIndex and
 * flag, which the handlers and spans read.
 */
package com.pelmeren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.net.signing.NoticeManager;
import app.bootstrap.ReportSender;
import app.config.net.notice.settings.NoticeDefaultConfig;
import app.config.net.util.loader.DeviceInfo;
import app.config.net.util.loader.Logger;
import ads.core.PrefsManager;
import ads.core.dialog.SizedDialog;
import app.text.codec.impl.strings.StringDecoder;
import app.text.codec.impl.strings.StringDecoder2;

public class ConsentDialogActivity extends FragmentActivity implements View.OnClickListener {
    private View rootView = null;
    private Button closeBtn;
    private Button negativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;
    /**
     * Age-rating value taken from NoticeDefaultConfig in onCreate; it picks the icon and the URL
     * opened from that icon.
     */
    public int flag = 0;
    /**
     * Company index from the launching intent, passed to every NoticeManager page opener when a
     * link is clicked.
     */
    public int companyIndex = 0;
    private final String TAG = StringDecoder2.decode(new byte[]{}, 109);
    /**
     * Set by showCancelDialog, and its button listeners cancel it, so those listeners only run
     * after it is assigned.
     */
    private Dialog cancelDialog;

    /**
     * Records the decline, notifies the listener if one is registered, then closes the activity;
     * the listener is read from PrefsManager at call time.
     */
    private void closeDialog() {
        PrefsManager.getInstance(this).setConsentDeclined();
        if (PrefsManager.getInstance(this).listener != null) {
            PrefsManager.getInstance(this).listener.onDismiss();
        }
        finish();
    }

    private Dialog createCancelDialog(Context context, String title, String positiveBtnText, String negativeBtnText,
                                      View.OnClickListener positiveBtnClickListener,
                                      View.OnClickListener negativeBtnClickListener,
                                      View.OnClickListener closeBtnClickListener) {
        Dialog dialog = new SizedDialog(context, 330.0F, -2.0F, R.layout.dialog_exit, R.style.spinnerStyle);
        dialog.setContentView(R.layout.dialog_exit);
        TextView messageTV = dialog.findViewById(R.id.dialogTvMsg);
        Button positiveBtn = dialog.findViewById(R.id.dialogBtnAccept);
        Button negativeBtn = dialog.findViewById(R.id.dialogBtnCancel);
        AppCompatImageView closeBtn = dialog.findViewById(R.id.dialogBtnClose);
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());
        // The message always uses the confirm-dialog link offsets (argument 1), independent of the
        // notice page.
        messageTV.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        positiveBtn.setText(positiveBtnText);
        negativeBtn.setText(negativeBtnText);
        // A null listener leaves that button without a click handler.
        if (positiveBtnClickListener != null) {
            positiveBtn.setOnClickListener(positiveBtnClickListener);
        }
        if (negativeBtnClickListener != null) {
            negativeBtn.setOnClickListener(negativeBtnClickListener);
        }
        if (closeBtnClickListener != null) {
            closeBtn.setOnClickListener(closeBtnClickListener);
        }
        return dialog;
    }

    /**
     * isCancel 1 selects the confirm-dialog strings and offsets, and any other value selects the
     * notice page; within each, the text depends on whether a privacy URL is configured.
     */
    private SpannableStringBuilder createSpannableString(int isCancel) {
        String privacyUrl = NoticeDefaultConfig.getInstance().getUrl();
        String h5Text = "";
        if (TextUtils.isEmpty(privacyUrl))
            h5Text = getResources().getString(R.string.cancel_ts);
        else
            h5Text = getResources().getString(R.string.risk_tips_3);
        // link offsets inside the text differ between the notice page and the cancel dialog
        int privacyIndex = 7;
        // Notice page: privacy link at 7..13, agreement link at 14..20, third link at 21..29.
        // Confirm dialog: 2..6, 7..11 and 12..18, since the agreement link also uses
        // privateLength. These offsets must fit the chosen string resources, or setSpan throws
        // IndexOutOfBoundsException.
        int exitIndex = 14;
        int privateLength = 6;
        int otherLength = 8;
        int h5Index = 21;
        if (isCancel == 1) {
            privacyIndex = 2;
            otherLength = 6;
            privateLength = 4;
            if (TextUtils.isEmpty(privacyUrl))
                h5Text = getResources().getString(R.string.risk_tips_1);
            else
                h5Text = getResources().getString(R.string.risk_tips_2);

            exitIndex = 7;
            h5Index = 12;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(h5Text);
        // Without a privacy URL only two ranges are colored and no third link is added, matching
        // the check further down.
        if (TextUtils.isEmpty(privacyUrl)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 121))),
                    privacyIndex, privacyIndex + privateLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 75))),
                    exitIndex, exitIndex + privateLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 37))),
                    privacyIndex, privacyIndex + privateLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 158))),
                    exitIndex, exitIndex + privateLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 0))),
                    h5Index, h5Index + otherLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Each clickable span sets its own color and removes the underline in updateDrawState, so
        // link styling doesn't come from the theme.
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(android.view.View view) {
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 33));
                NoticeManager.getShared().openPrivacyPolicy(ConsentDialogActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 142)));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan exitClickSpan = new ClickableSpan() {
            @Override
            public void onClick(android.view.View view) {
                NoticeManager.getShared().openUserAgreement(ConsentDialogActivity.this, companyIndex);
                ReportSender.sendEvent(StringDecoder2.decode(new byte[]{}, 99));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 194)));
                ds.setUnderlineText(false);
            }
        };


        // The privacy and agreement links are always attached; flag 0 gives default span behavior.
        builder.setSpan(privacyClickSpan, privacyIndex, privacyIndex + privateLength, 0);

        builder.setSpan(exitClickSpan, exitIndex, exitIndex + privateLength, 0);

        // The third link, which opens the children's page, only exists when a privacy URL is set,
        // like its colored range.
        if (!TextUtils.isEmpty(privacyUrl)) {
            ClickableSpan h5ClickSpan = new ClickableSpan() {
                @Override
                public void onClick(android.view.View view) {
                    NoticeManager.getShared().openChildrenPage(ConsentDialogActivity.this, companyIndex);
                    ReportSender.sendEvent(StringDecoder2.decode(new byte[]{}, 117));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 170)));
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(h5ClickSpan, h5Index, h5Index + otherLength, 0);

        }

        return builder;
    }

    /**
     * Maps an unknown status (-1) to 6 and passes other codes through; for example, -1 becomes 6,
     * which shows the decline button and routes close through the confirm dialog.
     */
    private int getAgreementFlag() {
        int code = NoticeManager.getShared().getStatusCode();
        if (code == -1) return 6;
        return code;
    }

    /**
     * Opens the confirm dialog and hides the notice. Its accept button grants consent exactly as
     * the main confirm button does. Its decline button declines outright for type 3 or 6, and
     * otherwise brings the notice back, as its close button does.
     */
    private void showCancelDialog(int type) {
        ReportSender.sendEvent(StringDecoder2.decode(new byte[]{}, 15));
        View.OnClickListener positiveBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 10));
                cancelDialog.cancel();
                PrefsManager.getInstance(ConsentDialogActivity.this).setConsentGranted();
                if (PrefsManager.getInstance(ConsentDialogActivity.this).listener != null) {
                    PrefsManager.getInstance(ConsentDialogActivity.this).listener.onExit();
                }
                finish();
            }
        };
        View.OnClickListener negativeBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 137));
                // For example, close with code 2 or 5 returns to the notice on decline, while
                // decline with code 6 records the decline and finishes.
                if (type == 3 || type == 6) {
                    cancelDialog.cancel();
                    closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        };
        View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSender.sendEvent(StringDecoder2.decode(new byte[]{}, 39));
                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        };
        cancelDialog = createCancelDialog(this, "", getString(R.string.privacy_tip), getString(R.string.cancelAgreement_button_Yes), positiveBtnClickListener, negativeBtnClickListener, closeBtnClickListener);
        // Back and outside touches can't dismiss the dialog; that would leave rootView invisible
        // with nothing to restore it.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // INVISIBLE keeps the notice's layout space, so it reappears unchanged when restored.
        rootView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Untagged views reach here; only the age icon acts, opening the flag's URL when one
        // exists.
        if (null == v.getTag()) {
            if (v.getId() == R.id.dialogIB) {
                String url = NoticeDefaultConfig.getInstance().getUrlFor(this, flag);
                if (!TextUtils.isEmpty(url)) {
                    NoticeDefaultConfig.getInstance().openUrl(this, url);
                }
            }
            return;
        }
        // Tags are set in onCreate: 1 is close, 2 is confirm, 3 is decline.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1:
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 50));
                int code = getAgreementFlag();
                // Close asks for confirmation for codes 2, 3, 5 and 6, and otherwise declines at
                // once; for example, code 4 declines directly.
                if (code == 2 || code == 3 || code == 5 || code == 6) {
                    showCancelDialog(code);
                } else {
                    closeDialog();
                }
                break;
            case 2:
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 60));
                PrefsManager.getInstance(this).setConsentGranted();
                if (PrefsManager.getInstance(this).listener != null) {
                    PrefsManager.getInstance(this).listener.onExit();
                }
                finish();
                break;
            case 3:
                ReportSender.sendEvent(StringDecoder.decode(new byte[]{}, 142));
                int agreementFlag = getAgreementFlag();
                // The decline button is only visible for codes 4 to 6, so here 5 or 6 confirms
                // first and 4 declines directly.
                if (agreementFlag == 5 || agreementFlag == 6) {
                    showCancelDialog(agreementFlag);
                } else {

                    closeDialog();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With target API 28 or higher on API 26 to 27 the orientation is only logged, not set;
        // every other combination requests the configured orientation.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Logger.debugText(StringDecoder.decode(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 43));
            } else {
                setRequestedOrientation(NoticeDefaultConfig.getInstance().getOrientation());
            }
        } else {
            setRequestedOrientation(NoticeDefaultConfig.getInstance().getOrientation());
        }
        // Initialization happens before the reads of pages, URL and flag below.
        NoticeDefaultConfig.getInstance().init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rog_main);
        rootView = findViewById(R.id.rootView);
        // Full width, wrapped height and centered, so the activity sits like a dialog over what is
        // beneath.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView age8_tipsTV = findViewById(R.id.age8_tips);
        TextView age12_tipsTV = findViewById(R.id.age12_tips);
        TextView age16_tipsTV = findViewById(R.id.age16_tips);
        // All age tips start hidden; each page string may reveal one or more, and an empty or null
        // page list falls back to the age-12 tip alone.
        age8_tipsTV.setVisibility(View.GONE);
        age12_tipsTV.setVisibility(View.GONE);
        age16_tipsTV.setVisibility(View.GONE);
        String[] pages = NoticeDefaultConfig.getInstance().getPages();
        if (pages != null && pages.length > 0) {
            for (int i = 0; i < NoticeDefaultConfig.getInstance().getPages().length; i++) {
                String pageStr = NoticeDefaultConfig.getInstance().getPages()[i];
                if (pageStr.contains(StringDecoder2.decode(new byte[]{}, 92))) {
                    age12_tipsTV.setVisibility(View.VISIBLE);
                    age12_tipsTV.setText(getResources().getString(R.string.age12tips_1)
                            + getResources().getString(R.string.age12tips_2));
                }
                if (pageStr.contains(StringDecoder.decode(new byte[]{}, 233))) {
                    age8_tipsTV.setVisibility(View.VISIBLE);
                    age8_tipsTV.setText(getResources().getString(R.string.age8tips_1)
                            + getResources().getString(R.string.age8tips_2));
                }
                if (pageStr.contains(StringDecoder2.decode(new byte[]{}, 85))) {
                    age16_tipsTV.setVisibility(View.VISIBLE);
                    age16_tipsTV.setText(getResources().getString(R.string.age16tips_1)
                            + getResources().getString(R.string.age16tips_2));
                }

            }
        } else {
            age12_tipsTV.setVisibility(View.VISIBLE);
            age12_tipsTV.setText(getResources().getString(R.string.age12tips_1)
                    + getResources().getString(R.string.age12tips_2));

        }
        // Defaults to 0 when the intent carries no such extra.
        companyIndex = getIntent().getIntExtra(StringDecoder2.decode(new byte[]{}, 229), 0);
        TextView riskTipsTV = findViewById(R.id.risk_tip);
        riskTipsTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Argument 0 selects the notice-page text and link offsets.
        riskTipsTV.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.closeIB);
        // These tags are what onClick switches on.
        closeBtn.setTag(1);
        negativeBtn = findViewById(R.id.btn_cancel);
        negativeBtn.setTag(3);
        positiveBtn = findViewById(R.id.btn_confirm);
        positiveBtn.setTag(2);
        ageAppropriateTips = findViewById(R.id.dialogIB);
        Logger.debugText(StringDecoder.decode(new byte[]{}, 230), StringDecoder2.decode(new byte[]{}, 55) + NoticeDefaultConfig.getInstance().getFlag());
        flag = NoticeDefaultConfig.getInstance().getFlag();
        // Only flags 1 to 3 show an icon; any other value hides it, so the icon's click path can't
        // occur.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.back_ad));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.back_restricted));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.back_strictly));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }

        closeBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);
        int code = getAgreementFlag();
        // For example, code -1 maps to 6 and shows the button; codes 0 to 3 hide it.
        if (code == 4 || code == 5 || code == 6) {
            negativeBtn.setVisibility(View.VISIBLE);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }
        DeviceInfo.hideSystemUi(this);
        ReportSender.sendEvent(StringDecoder2.decode(new byte[]{}, 182));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the notice can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
