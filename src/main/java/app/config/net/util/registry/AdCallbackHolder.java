package app.config.net.util.registry;

import app.config.net.util.registry.bridge.SdkBridge;

// The bridge to the ad SDK that the deeplink manager loads and reports to.
public class AdCallbackHolder {
    public static SdkBridge callback;
}
