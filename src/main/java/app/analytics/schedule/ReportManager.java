package app.analytics.schedule;

import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;

import app.internal.util.core.DeviceInfo;

/** The app's own event reporter: hands each report to the analytics pipeline once it is started. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    // The device-info bean that goes with the reports.
    public static DeviceInfo getDeviceInfo() {
        return DeviceInfo.getInstance();
    }

    public void onEvent(String eventId, HashMap<String, String> map) {
        reportEvent(eventId, new HashMap<>(map));
    }

    public void reportEvent(String name, HashMap<String, Object> payload) {
        OneTrack track = OneTrack.getInstance();
        if (track != null) {
            track.track(name, payload);
        }
    }
}
