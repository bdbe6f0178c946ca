package app.service;

import android.app.Activity;

import com.verifyui.VerifyActivity;

import app.bootstrap.ActivityHolder;
import sdk.core.common.base.dialog.listener.RegistryHelper;

/** The privacy service: once the real-name check finds an adult, the verify screen closes. */
public class PrivacyServiceImpl implements RegistryHelper {
    @Override
    public void onVerified() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity instanceof VerifyActivity) {
            activity.finish();
        }
    }
}
