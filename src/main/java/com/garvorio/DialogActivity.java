/*
 * Shows a dialog-style screen that is full width, as tall as its content and centered, set up from
 * the shared AgreementConfig. Back presses and touch events are swallowed, so clicking one view is
 * the only way to close it.
 */
package com.garvorio;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.config.loader.AgreementConfig;

public class DialogActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the view wired up in onCreate has this id.
        if (viewId == 2131297742) {
            finish();
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle bundle) {
        // Orientation is requested on every SDK level except Android 8.0 (API 26), where this call
        // is skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(AgreementConfig.getInstance().getOrientation());
        }
        // Runs before super.onCreate, so whatever the config sets on the activity is in place
        // before the base setup.
        AgreementConfig.getInstance().applyTo(this);
        super.onCreate(bundle);
        setContentView(2131492899);
        findViewById(2131297742).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false without calling super skips Activity's default handling, so a touch
        // outside the window does not finish the screen.
        return false;
    }
}
