package com.xiaomi.onetrack.util;

import java.util.Map;

import org.json.JSONObject;

/** The extra parameters that go with every event. */
public class ParamProvider {
    private final Map<String, Object> extra;

    public ParamProvider(Map<String, Object> extra) {
        this.extra = extra;
    }

    public JSONObject getExtraInfo() {
        return new JSONObject(extra);
    }
}
