package app.analytics.core.event.config;

import java.util.HashMap;

/** Extra parameters that go with every report of the app's own event reporter. */
public class ParamStore {
    private static final ParamStore INSTANCE = new ParamStore();

    public final HashMap<String, Object> extraParams = new HashMap<>();

    public static ParamStore getInstance() {
        return INSTANCE;
    }
}
