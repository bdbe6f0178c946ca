package app.service;

import android.app.Activity;

import com.verifyui.VerifyActivity;

import app.bootstrap.ActivityHolder;
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;

/** The privacy service: once the real-name check finds an adult, the verify screen closes. */
public class PrivacyServiceImpl implements AdultVerifiedListener {
    @Override
    public void onVerified() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity instanceof VerifyActivity) {
            activity.finish();
        }
    }
}
