/*
 * Builds one canonical text form of a parameter map and signs exactly that text. sign() rebuilds
 * the query string itself, so the signature always matches buildQueryString for the same map. The
 * key is used as its UTF-8 bytes.
 */
package app.config.xml;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The report's query string (keys sorted, "k=v" joined by "&") and its HMAC-SHA1 signature in hex. */
public class ParamSigner {

    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by String natural order, so {b=2, a=1} gives "a=1&b=2".
        // Values are appended without URL encoding, and a null value prints as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal(buildQueryString(params).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x writes each byte as two lowercase hex digits, so the 20-byte SHA-1 MAC becomes
            // 40 characters. A negative byte such as -1 prints as "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
