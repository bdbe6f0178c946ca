/*
 * Relays an Activity's lifecycle callbacks to a LifecycleRegistry, a UsageTimeTracker and
 * SdkBootstrap, and turns deeplink data into string parameters for AdManager. The host calls the
 * on* methods from its matching callbacks, and onCreate must come first because it creates the
 * tracker that onPause, onResume and onDestroy use. Deeplinks are read twice: handleIntent parses
 * the intent it is given, and onResume parses the activity's current intent. processDeeplink
 * merges intent extras and data query parameters into one map.
 */
package app.deeplink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;

import ads.sdk.UsageTimeTracker;

import app.config.ad.core.AdSwitchProvider;
import app.config.net.platform.bootstrap.AppInfo;
import app.bootstrap.SdkBootstrap;
import app.config.loader.AgreementConfig;
import app.config.net.util.loader.Logger;
import app.util.codec.text.strings.StringDecoder2;
import app.util.codec.text.strings.base.StringDecoder;

public class DeeplinkLifecycleHelper {
    /**
     * Receives each event that the on* methods push, and is exposed to observers through
     * getLifecycleRegistry.
     */
    public LifecycleRegistry lifecycleRegistry;
    /**
     * Stays null until onCreate assigns it, so onPause, onResume or onDestroy called before
     * onCreate throws a NullPointerException.
     */
    public UsageTimeTracker usageTimeTracker;

    public DeeplinkLifecycleHelper(LifecycleOwner lifecycleOwner) {
        this.lifecycleRegistry = new LifecycleRegistry(lifecycleOwner);
    }

    public void showAdIfAllowed(boolean allowed) {
        int hideAdFlag = AdManager.getInstance().getHideAdFlag();
        // A hide flag of exactly 1 blocks the ad even when allowed is true. Any other value, such
        // as 0, lets show() run whenever allowed is true.
        if (allowed && hideAdFlag != 1) {
            AdSwitchProvider.getAdSwitch().show();
        }
    }

    public void handleIntent(Activity activity, Intent intent) {
        SdkBootstrap.forwardNewIntent(activity, intent);
        Logger.debug(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 179) + intent);
        // Parses the intent passed in, not activity.getIntent(), so onResume sees this intent only
        // if the caller has also set it on the activity.
        processDeeplink(intent);
    }

    public void onStop() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onStart() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Logger.debug(StringDecoder2.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 32));
    }

    public Lifecycle getLifecycleRegistry() {
        return this.lifecycleRegistry;
    }

    public void onDestroy() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        usageTimeTracker.onDestroy();
    }

    public void onPause(Activity activity) {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        usageTimeTracker.onPause();
        SdkBootstrap.onActivityPaused(activity);
    }

    public void onResume(Activity activity) {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        usageTimeTracker.onResume();
        SdkBootstrap.onActivityResumed(activity);
        Logger.debug(StringDecoder2.decode(new byte[]{}, 159), StringDecoder2.decode(new byte[]{}, 168));
        // This runs on every resume, so the same extras can be sent to AdManager again each time
        // the activity returns to the foreground.
        processDeeplink(activity.getIntent());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        SdkBootstrap.forwardActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onCreate(Bundle bundle, Activity activity) {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Each onCreate builds a new tracker and replaces any earlier one.
        usageTimeTracker = new UsageTimeTracker();
        SdkBootstrap.onActivityCreated(activity);
        AppInfo.init(4);
        AgreementConfig.getInstance().show(activity);
    }

    /** Collects intent extras and data query parameters as deeplink parameters. */
    public final void processDeeplink(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        // Only explicit intents whose component class name contains the agreement marker are
        // parsed. Implicit intents have a null component and are skipped.
        if (component != null && component.getClassName().contains(AgreementConfig.getInstance().getActivityMarker())) {
            Bundle extras = intent.getExtras();
            // Returning here also skips the data URI's query parameters, so a link that has no
            // extras yields nothing.
            if (extras == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // The typed getter matches the instanceof check. Other types, such as arrays, fall
            // back to String.valueOf of the raw value.
            for (String key : extras.keySet()) {
                Logger.debug(StringDecoder2.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 249) + key + StringDecoder2.decode(new byte[]{}, 73) + extras.get(key));
                Object value = extras.get(key);
                // Extras whose value is null are dropped rather than stored as the text "null".
                if (value != null) {
                    if (value instanceof String) {
                        params.put(key, extras.getString(key));
                    } else if (value instanceof Long) {
                        params.put(key, String.valueOf(extras.getLong(key)));
                    } else if (value instanceof Integer) {
                        params.put(key, String.valueOf(extras.getInt(key)));
                    } else if (value instanceof Boolean) {
                        params.put(key, String.valueOf(extras.getBoolean(key)));
                    } else {
                        params.put(key, String.valueOf(extras.get(key)));
                    }
                }
            }
            Uri data = intent.getData();
            if (data != null) {
                // Query parameters are added after the extras, so a shared name takes the URI's
                // value. For example, extra id=5 with ?id=7 yields id→"7". For a repeated name,
                // getQueryParameter gives the first value.
                for (String name : data.getQueryParameterNames()) {
                    String queryParameter = data.getQueryParameter(name);
                    params.put(name, queryParameter);
                    Logger.debug(StringDecoder2.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{}, 155) + name + StringDecoder2.decode(new byte[]{}, 91) + queryParameter);
                }
            }
            // When the map is empty, AdManager is not called at all.
            if (params.size() > 0) {
                AdManager.getInstance().setDeeplinkParams(params);
            }
        }
    }

    /**
     * Nothing happens on restart. onStart sends the registry's start event.
     */
    public void onRestart() {
    }
}
