/*
 * Lazily created singleton that holds an ad level of 100 and a source. init loads the SDK through
 * the bridge in AdCallbackHolder.callback and registers the ad level with it. notifyAdStatus
 * relays status through that same bridge. When no bridge is set, both methods do nothing with it,
 * and init only logs.
 */
package app.deeplink;

import android.content.Context;

import app.config.net.util.loader.Logger;
import app.config.net.util.registry.AdCallbackHolder;
import app.config.net.util.registry.bridge.SdkBridge;
import app.config.net.util.registry.report.ReportController;
import app.util.codec.text.strings.StringDecoder2;
import app.util.codec.text.strings.base.StringDecoder;

public class DeeplinkManager {
    public static DeeplinkManager instance;
    public int adLevel;
    public String source;

    public interface Callback {
    }

    public DeeplinkManager() {
        // the decoded value is not used
        StringDecoder.decode(new byte[]{}, 190);
        // This is the level that init passes to register.
        this.adLevel = 100;
        this.source = null;
    }

    public static DeeplinkManager getInstance() {
        if (instance == null) {
            instance = new DeeplinkManager();
        }
        return instance;
    }

    public void notifyAdStatus(boolean success, String message) {
        // The static callback is read on each call, and status is dropped when no bridge is
        // present.
        SdkBridge sdkBridge = AdCallbackHolder.callback;
        if (sdkBridge != null) {
            sdkBridge.onAdStatus(success, message);
        }
    }

    public void setCallback(Callback callback) {
    }

    public void init(Context context, String packageName) {
        SdkBridge sdkBridge = AdCallbackHolder.callback;
        if (sdkBridge != null) {
            sdkBridge.loadSdk(context, packageName);
            // Registers with an anonymous ReportController that overrides nothing, after loadSdk
            // has been called.
            AdCallbackHolder.callback.register(this.adLevel, new ReportController() {
            });
            return;
        }
        // Reached only when no bridge is set, in which case nothing is loaded or registered.
        Logger.debugText(StringDecoder2.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 13));
    }

    public String getSource() {
        return this.source;
    }
}
