/*
 * Builds a batched event from a JSON string and splits its link list into individual TrackRecord
 * objects. The constructor copies name, type and category and stamps the current time as create
 * time. It then parses the JSON, pulls a nested object out of it, stores the whole parsed object
 * as data and reads a priority from ConfigManager with default 0. Each non-empty entry of the
 * KEY_LINK_LIST array becomes one record, and the array is then removed from the nested object.
 * Any failure in the constructor is only logged, leaving records null.
 */
package com.xiaomi.onetrack.db.model;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.strings.codec.runtime.decoder.StringDecoder;
import app.strings.codec.runtime.decoder.StringDecoder2;

public class EventBatch extends EventInfo {
    private static final String EMPTY_TAG = null;
    // 批量合并的 events 解析出的记录列表
    private List<TrackRecord> records = null;

    public EventBatch(String name, String category, String type, String data) {
        try {
            this.setEventName(name);
            this.setEventType(type);
            this.setCategory(category);
            this.setCreateTime(System.currentTimeMillis());

            // Invalid JSON, or a nested key that is missing or not an object, throws here and
            // skips priority, parsing and removal.
            JSONObject jsonEvent = new JSONObject(data);
            JSONObject eventData = jsonEvent.getJSONObject(StringDecoder2.decode(new byte[]{}, 90));
            setData(jsonEvent);

            // A priority of 0 is used when the config has no value for this name and type.
            int priority = ConfigManager.getInstance().getInt(name, type, StringDecoder2.decode(new byte[]{}, 165), 0);

            this.setPriority(priority);

            // 解析每个由合批获取到的list<Event> 解析成入库的的record
            parseEvents(eventData);
            // remove list key from data
            removeEventList(eventData);
        } catch (Exception e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 76), StringDecoder.decodedText(new byte[]{}, 180) + e.toString());
        }
    }

    /**
     * This is a no-op on a null object or when the key is absent, so it must run after parseEvents
     * or the list is gone before it is read.
     */
    private void removeEventList(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        if (jsonData.has(EventKeys.KEY_LINK_LIST)) {
            jsonData.remove(EventKeys.KEY_LINK_LIST);
        }
    }

    /**
     * Returns null when the list was absent, empty or failed to parse, and an empty list when
     * every entry was empty text; callers must handle both.
     */
    public List<TrackRecord> getRecords() {
        return this.records;
    }


    /**
     * records is replaced only when the array has at least one element; otherwise the previous
     * value stays.
     */
    public void parseEvents(JSONObject jsonEvent) {
        if (jsonEvent == null) {
            return;
        }
        try {
            JSONArray eventList = jsonEvent.optJSONArray(EventKeys.KEY_LINK_LIST);
            if (eventList != null && eventList.length() > 0) {
                List<TrackRecord> recordList = new ArrayList<>();
                for (int i = 0; i < eventList.length(); i++) {
                    String data = eventList.optString(i);
                    // Empty entries are skipped, so the record count can be smaller than the array
                    // length.
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }
                    // 满足条件时按不同分隔符追加随机 UUID
                    if (data.contains(StringDecoder2.decode(new byte[]{}, 13)) && !data.contains(StringDecoder2.decode(new byte[]{}, 92))) {
                        if (data.contains(StringDecoder2.decode(new byte[]{}, 158))) {
                            data = data + StringDecoder2.decode(new byte[]{}, 98) + UUID.randomUUID().toString();
                        } else {
                            data = data + StringDecoder2.decode(new byte[]{}, 116) + UUID.randomUUID().toString();
                        }
                    }

                    // Every record copies the batch's name, type, category and single create time,
                    // so all records from one batch share a timestamp, and the entry text becomes
                    // the url.
                    TrackRecord record = new TrackRecord();
                    record.setEventName(this.getEventName());
                    record.setEventType(this.getEventType());
                    record.setTimestamp(this.getCreateTime());
                    record.setCategory(this.getCategory());
                    record.setUrl(data);
                    recordList.add(record);
                }
                this.records = recordList;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a bad entry from escaping the constructor; records keeps
            // its prior value.
            Logger.log(StringDecoder2.decode(new byte[]{}, 6), StringDecoder.decodedText(new byte[]{}, 20) + e.getMessage());
        }
    }
}
