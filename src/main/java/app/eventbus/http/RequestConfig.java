/*
 * Holds request settings: connect, read and write timeouts that each default to 60, and a header
 * map that keeps insertion order because it is a LinkedHashMap.
 */
package app.eventbus.http;

import java.util.LinkedHashMap;
import java.util.Map;

import ad.sdk.codec.StringDecoder;
import ad.sdk.codec.StringDecoder2;

public class RequestConfig {
    public int connectTimeout = 60;
    public Map<String, String> headers = new LinkedHashMap<String, String>();
    public int readTimeout = 60;
    public int writeTimeout = 60;

    @Override
    public String toString() {
        // Joins the decoder results with connectTimeout, headers, readTimeout and writeTimeout in
        // that order, then ends with a closing brace.
        return StringDecoder.decode(new byte[]{
            }, 141) + this.connectTimeout + StringDecoder2.decode(new byte[]{
            }, 92) + this.headers + StringDecoder.decode(new byte[]{
            }, 95) + this.readTimeout + StringDecoder.decode(new byte[]{
            }, 147) + this.writeTimeout + "}";
    }
}
