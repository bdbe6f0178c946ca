// Stand-in for the ad mediation SDK's tracking action: its content holds the fields it was built with.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAction {
    public final JSONObject mContent = new JSONObject();

    public static class Builder {
        private final BaseAction action = new BaseAction();

        public Builder(Context context) {}

        private Builder put(String key, String value) {
            try { action.mContent.put(key, value); } catch (JSONException ignored) { }
            return this;
        }

        public Builder action(String value) { return put("action", value); }
        public Builder tagId(String value) { return put("tagId", value); }
        public Builder triggerId(String value) { return put("triggerId", value); }
        public BaseAction build() { return action; }
    }
}
