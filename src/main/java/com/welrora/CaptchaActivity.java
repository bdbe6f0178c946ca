/*
 * Shows one native ad item, chosen by a position passed in the launching intent, inside a
 * full-screen layout. The ad's rendered view goes into the content area, and the AdManager's
 * bottom view goes into the bottom area. A 15-second countdown plays, and then the timer is
 * swapped for a confirm button. Confirm releases the AdManager, dismisses the matching ad request
 * and closes the screen. The back key is ignored.
 */
package com.welrora;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mi.countdown.CircleCountdownView;

import ads.mediation.base.ActivityHolder;
import ads.mediation.base.core.AdController;
import ads.sdk.mediation.base.AdSdkProvider;
import ui.ad.video.widget.NativeAdData;
import app.core.ads.nativead.view.AdManager;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.lib.text.encoding.decoder.StringDecoder;
import app.lib.text.encoding.decoder.StringDecoder2;

public class CaptchaActivity extends Activity {

    public static final String TAG = CaptchaActivity.class.getSimpleName();

    public NativeAdData item;
    public AdManager presenter;

    public CircleCountdownView timerView;
    public LinearLayout contentLayout;
    public int position;
    public ImageView confirmButton;
    public LinearLayout bottomLayout;

    /**
     * These static getters and setPresenter let the anonymous listeners reach the activity's
     * fields.
     */
    public static CircleCountdownView getTimerView(CaptchaActivity activity) {
        return activity.timerView;
    }

    public static LinearLayout getContentLayout(CaptchaActivity activity) {
        return activity.contentLayout;
    }

    public static ImageView getConfirmButton(CaptchaActivity activity) {
        return activity.confirmButton;
    }

    public static int getPosition(CaptchaActivity activity) {
        return activity.position;
    }

    public static AdManager getPresenter(CaptchaActivity activity) {
        return activity.presenter;
    }

    public static LinearLayout getBottomLayout(CaptchaActivity activity) {
        return activity.bottomLayout;
    }

    public static AdManager setPresenter(CaptchaActivity activity, AdManager presenter) {
        activity.presenter = presenter;
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, 142));

        setContentView(R.layout.captcha);

        Intent intent = getIntent();
        // -1 is the default when the extra is missing, so it means no ad was chosen.
        position = intent.getIntExtra(StringDecoder2.decode(new byte[]{}, 220), -1);

        if (position == -1) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, 69));
            finish();
            // The return keeps onCreate from reaching setRenderListener and startCountdown while
            // presenter and the views are still unset.
            return;
        } else {
            item = (NativeAdData) AdSdkProvider.getInstance().getNativeData(position);
            presenter = new AdManager(this, item);

            contentLayout = findViewById(R.id.root_layout);
            bottomLayout = findViewById(R.id.bottom_layout);
            timerView = findViewById(R.id.timer_view);
            confirmButton = findViewById(R.id.confirm_button);
        }

        // The ActivityHolder gives the AdManager this activity as its host and receives the
        // rendered ad view.
        presenter.setRenderListener(new ActivityHolder() {
            @Override
            public Activity getActivity() {
                return CaptchaActivity.this;
            }

            @Override
            public void onViewReady(View renderedView, String info) {
                ViewGroup.LayoutParams layoutParams = renderedView.getLayoutParams();
                // A view with no layout params gets FrameLayout params that fill the parent on
                // both axes, and existing params are kept.
                renderedView.setLayoutParams(layoutParams == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : layoutParams);

                // Clearing both layouts before adding means a repeated callback replaces the
                // previous views and does not stack them.
                getContentLayout(CaptchaActivity.this).removeAllViews();
                getContentLayout(CaptchaActivity.this).addView(renderedView);

                getBottomLayout(CaptchaActivity.this).removeAllViews();
                getBottomLayout(CaptchaActivity.this).addView(getPresenter(CaptchaActivity.this).getBottomView());
            }
        });

        startCountdown();
    }

    public final void startCountdown() {
        // The confirm button only becomes available once the 15-second countdown has run out.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                getConfirmButton(CaptchaActivity.this).setVisibility(View.VISIBLE);
                getTimerView(CaptchaActivity.this).setVisibility(View.GONE);
            }
        }, 15000);

        // The timer is shown at once, and post defers setting its length and starting until the
        // view has been laid out.
        timerView.setVisibility(View.VISIBLE);
        timerView.post(new Runnable() {
            @Override
            public void run() {
                // The 15000 here matches the 15000 ms delay that later hides this timer.
                getTimerView(CaptchaActivity.this).setTimeLength(15000);
                getTimerView(CaptchaActivity.this).startCountDown(15);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // After the first successful tap, presenter becomes null, so later taps do
                    // nothing.
                    if (getPresenter(CaptchaActivity.this) != null) {
                        getPresenter(CaptchaActivity.this).release();
                        AdController.getInstance().getRequestById(getPosition(CaptchaActivity.this)).dismiss();
                        setPresenter(CaptchaActivity.this, null);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The empty override does not call super, so the back key never closes this screen and confirm
     * is the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
