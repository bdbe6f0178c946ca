/*
 * Builds an EventInfo from plain strings, parsing the data argument as JSON and looking up the
 * event's priority in ConfigManager.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

import app.guard.strings.codec.text.StringDecoder;
import app.guard.strings.codec.text.StringDecoder2;

public class PendingEvent extends EventInfo {
    private static final String TAG = null;

    public PendingEvent(String eventName, String category, String eventType, String data) {
        // The steps run in order inside one try block. If data is not valid JSON, parsing throws
        // and the error is logged, leaving null data and priority 0 (TYPE_NONE), so isValid later
        // returns false.
        try {
            setEventName(eventName);
            setEventType(eventType);
            setCategory(category);
            setCreateTime(System.currentTimeMillis());
            setData(new JSONObject(data));
            setPriority(ConfigManager.getInstance().getInt(eventName, eventType, StringDecoder2.decode(new byte[]{}, 55), PendingEvent.TYPE_FIRST));
        } catch (Exception e) {
            Logger.e(StringDecoder2.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 216) + e.toString());
        }

    }
}
