/*
 * Contract for the ad SDK bridge: loading the SDK, registering a report controller, and receiving
 * ad status callbacks.
 */
package app.config.net.util.registry.bridge;

import android.content.Context;

import app.config.net.util.registry.report.ReportController;

public interface SdkBridge {
    void loadSdk(Context context, String source);

    void register(int level, ReportController controller);

    void onAdStatus(boolean success, String message);
}
