package app.bootstrap;

import com.daltano.wgf.AnalyticsHub;

/** Sends a screen's event through the analytics hub. */
public class ReportSender {
    public static void sendEvent(String eventId) {
        AnalyticsHub.getInstance().event(ActivityHolder.getInstance().getContext(), eventId);
    }
}
