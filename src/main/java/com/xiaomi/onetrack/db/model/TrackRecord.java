/*
 * Mutable holder for one report unit: database id, event type and name, url, category, retry count
 * and timestamp, with plain getters and setters. isValid accepts a record only when url, event
 * name and category are all non-empty.
 */
package com.xiaomi.onetrack.db.model;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import app.strings.codec.runtime.decoder.StringDecoder;
import app.strings.codec.runtime.decoder.StringDecoder2;

/**
 * 上报数据最小单元
 */
public class TrackRecord {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIORITY = 1;
    public static final int TYPE_OTHER = 2;
    private static final String NULL_TAG = null;
    private int id;
    /**
     * These start as empty strings, but the setters accept null, which isValid then treats as
     * empty.
     */
    private String eventType = "";
    private String eventName = "";
    /**
     * url starts null, so a freshly built record is invalid until setUrl is called.
     */
    private String url;
    private String category = "";
    /**
     * retryCount starts at 0 and changes only through setRetryCount.
     */
    private int retryCount = 0;
    private long timestamp;

    public String getEventType() {
        return eventType;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public int getRetryCount() {
        return retryCount;
    }


    /**
     * 验证数据是否有效
     */
    public boolean isValid() {
        try {
            // TextUtils.isEmpty is true for both null and "", so either fails the check;
            // eventType, id and timestamp are not checked.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(category)) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(StringDecoder.decodedText(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 47) + e.getMessage());
        }

        return false;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
