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
    private int type;
    private String key = "";
    private String content = "";
    private String name;
    private String extra = "";
    private int retryCount = 0;
    private long timestamp;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getRetryCount() {
        return retryCount;
    }


    /**
     * 验证数据是否有效
     */
    public boolean isValid() {
        try {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(extra)) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(StringDecoder.decodedText(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 47) + e.getMessage());
        }

        return false;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
