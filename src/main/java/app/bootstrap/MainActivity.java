/*
 * Shows a waiting text, opens the consent gate, and once consent is given runs startManagers,
 * which starts the services through SdkBootstrap and then the managers no service reaches. A
 * dismiss without stored consent finishes the activity. Both onAccept and a dismiss after earlier
 * consent can reach startManagers, so managersStarted limits its body to one run per instance.
 * Each lifecycle call goes to the deeplink helper, which also owns the Lifecycle that getLifecycle
 * returns; start, restart, stop, destroy, state-save and configuration calls also go to
 * SdkBootstrap.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.config.ConfigManager;
import com.deviceinfo.DeviceInfo;
import com.fast.download.R;
import com.melvodor.verify.RealNameChecker;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import ads.core.ConsentListener;
import ads.core.PrefsManager;
import app.deeplink.DeeplinkLifecycleHelper;
import app.deeplink.DeeplinkManager;

/** The launcher: opens the consent gate, then sets the managers going; its lifecycle goes to the services. */
public class MainActivity extends Activity implements LifecycleOwner {

    /**
     * Built with the activity itself while the object is constructed, so the registry behind
     * getLifecycle exists before onCreate runs.
     */
    private final DeeplinkLifecycleHelper lifecycleHelper = new DeeplinkLifecycleHelper(this);
    /**
     * Set in onCreate; startManagers writes to it, so startManagers needs onCreate to have run.
     */
    public TextView statusView;
    public boolean managersStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setText(R.string.main_waiting_consent);
        setContentView(statusView);
        lifecycleHelper.onCreate(savedInstanceState, this);
        PrefsManager.openConsentActivity(this, 0, new ConsentListener() {
            @Override
            public void onAccept() {
                startManagers();
            }

            @Override
            public void onDismiss() {
                // A dismiss still counts as consent when PrefsManager already holds it, for
                // example from an earlier launch; otherwise the activity closes.
                if (PrefsManager.getInstance(MainActivity.this).isConsentGiven()) {
                    startManagers();
                } else {
                    finish();
                }
            }
        });
    }

    /** Consent given: each service's init entry (the pay service's creates the pay plug-ins) and the managers no service reaches. */
    public void startManagers() {
        if (managersStarted) {
            return;
        }
        // Set before any start call, so a second call returns at once even while the first call's
        // steps are still running.
        managersStarted = true;
        SdkBootstrap.initServices(this);
        new RealNameChecker().init(this);
        DeeplinkManager.getInstance().init(this, getPackageName());
        // OneTrack gets the configured app id and the device channel id, on the application
        // context.
        OneTrack.createInstance(getApplicationContext(),
                new Configuration(ConfigManager.getValue("onetrack.appId"), DeviceInfo.getChannelId()));
        statusView.setText(R.string.main_started);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleHelper.getLifecycleRegistry();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.onStart();
        SdkBootstrap.onActivityStarted(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleHelper.onRestart();
        SdkBootstrap.onActivityRestarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the helper before the framework's own handling; create,
        // start and resume reach it after.
        lifecycleHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleHelper.onStop();
        SdkBootstrap.onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.onDestroy();
        SdkBootstrap.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkBootstrap.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkBootstrap.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleHelper.handleIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
