/*
 * Mutable result holder that the HTTP manager fills field by field. Its defaults remain until a
 * setter runs, so even a failed call yields an object.
 */
package app.eventbus.http;

import app.common.text.util.strings.StringDecoder;

public class HttpResponse {

    /**
     * 500 remains when a synchronous call throws before setStatusCode, so callers see an error
     * code instead of 0.
     */
    public int statusCode = 500;

    public  String message = "";

    public  String body = "";

    /**
     * Null unless a byte-returning call set it.
     */
    public byte[] bodyBytes;

    /**
     * Has no setter, so it stays 0 unless assigned directly.
     */
    public long duration = 0L;

    @Override
    public String toString() {
        // Fields appear in the order body, status, duration, message, each after a decoded label.
        return StringDecoder.decode(new byte[]{}, 15) + body + "'" +
                StringDecoder.decode(new byte[]{}, 139) + statusCode +
                StringDecoder.decode(new byte[]{}, 241) + duration +
                StringDecoder.decode(new byte[]{}, 81) + message + "'}";
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public  String getBody() {
        return body;
    }

    public int getCode() {
        return statusCode;
    }

    public  String getMessage() {
        return message;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
