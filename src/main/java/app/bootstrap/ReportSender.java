package app.bootstrap;

import com.talmetec.bridge.AnalyticsReporter;

/** Sends a screen's event through the analytics hub. */
public class ReportSender {
    public static void sendEvent(String eventId) {
        AnalyticsReporter.logEvent(eventId);
    }
}
