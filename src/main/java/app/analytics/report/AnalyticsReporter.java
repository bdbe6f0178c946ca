package app.analytics.report;

/**
 * Reports a crash log of the given type as an analytics event.
 */
public class AnalyticsReporter {

    public static void report(String type) {
        com.talmetec.bridge.AnalyticsReporter.logEvent(type);
    }
}
