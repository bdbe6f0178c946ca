// Stand-in for the Umeng analytics SDK's event entry: no Umeng server here, so each event is logged and kept in memory.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Events handed to the SDK, in order: id and its parameters. */
    public static final List<Map.Entry<String, Map<String, Object>>> sentEvents = new ArrayList<>();

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Log.i("MobclickAgent", eventId + " " + params);
        sentEvents.add(new AbstractMap.SimpleEntry<>(eventId, params == null ? null : new HashMap<>(params)));
    }
}
