/*
 * Holds one cached row as public fields and renders it as text by joining decoded labels with each
 * field value.
 */
package com.xiaomi.onetrack.config;

import org.json.JSONObject;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

public class CacheEntry {
    public String key;

    public long limit;

    public long timestamp;

    public String value;

    /**
     * Stays null when no JSON text was stored; string concatenation in toString then prints null.
     */
    public JSONObject json;

    @Override
    public String toString() {
        return StringDecoder2.decodedText(new byte[]{}, 140) +
                key + '\'' +
                StringDecoder2.decodedText(new byte[]{}, 100)+ limit +
                StringDecoder2.decodedText(new byte[]{}, 18)+ timestamp +
                StringDecoder.decodedText(new byte[]{}, 207)+ value +'\''+
                StringDecoder2.decodedText(new byte[]{}, 99) + json +'\''+
                '}';
    }
}
