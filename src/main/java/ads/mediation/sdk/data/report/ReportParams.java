package ads.mediation.sdk.data.report;

import java.util.HashMap;

// The extras of the ad being opened, kept for the reports that follow it.
public class ReportParams {
    public static final HashMap<String, String> params = new HashMap<>();

    public static void setMap(HashMap<String, String> map) {
        params.clear();
        if (map != null) params.putAll(map);
    }
}
