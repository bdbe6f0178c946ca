/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a String, or null
 * when the exchange fails. postBytes sends a raw byte body with extra headers, including a secret
 * from RemoteConfig and a timestamp. postForm/get and their variants all go through request.
 * request uses buildQuery to encode a parameter map into a query, and buildQuery can append a
 * signature from signParams. checkRedirect probes a URL on its own, following a limited number of
 * 3xx hops by hand.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.util.HexEncoder;
import com.xiaomi.onetrack.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import app.protect.strings.runtime.decoder.StringDecoder;
import app.protect.strings.runtime.decoder.StringDecoder2;

/**
 * Static-only helper: the private constructor blocks instances, and all its string constants,
 * including TAG, are filled in the static initializer at the end of the class.
 */
public class HttpUtils {
    private static String TAG;
    /**
     * Number of 3xx hops checkRedirect follows before it gives up and reports the URL as usable.
     */
    private static final int MAX_REDIRECTS = 3;
    private static final String KEY_I;
    private static final String KEY_J;
    private static final String KEY_K;
    private static final String KEY_L;
    private static final String KEY_M;
    private static final String KEY_N;
    public static final String KEY_C;
    public static final String KEY_D;
    public static final String KEY_E;
    public static final String KEY_F;
    public static final String KEY_G;
    /**
     * Applied to every connection opened here; 10000 ms to connect and 15000 ms to wait for data.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 15000;

    private HttpUtils() {
    }

    /**
     * Although IOException is declared, failures inside the try are caught and turned into a null
     * return.
     */
    public static String postBytes(String url, byte[] data) throws IOException {
        Logger.debug(TAG, StringDecoder.decodedText(new byte[]{}, 140) + url + StringDecoder.decodedText(new byte[]{}, 151) + data.length);
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream response = null;

        String result;
        try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder.decodedText(new byte[]{}, 78));
            connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 29), StringDecoder.decodedText(new byte[]{}, 79));
            // Index 1 of the RemoteConfig secrets array is sent as a request header, so that array
            // must hold at least two entries or this throws.
            String secret = RemoteConfig.getInstance().getSecrets()[1];
            connection.setRequestProperty(StringDecoder2.decodedText(new byte[]{}, 153), secret);
            // The current wall-clock time in milliseconds is sent as a header on each request.
            connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 7), Long.toString(System.currentTimeMillis()));
            connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 28), NetworkUtils.getNetworkType(AppContext.getContext()).toString());
            connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 3), AppContext.getClientInfo());
            connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 83), StringDecoder2.decodedText(new byte[]{}, 145));
            Logger.debug(TAG, StringDecoder2.decodedText(new byte[]{}, 234) + secret);
            out = connection.getOutputStream();
            out.write(data, 0, data.length);
            out.flush();
            // Reading the response code makes the request complete before the body is read.
            // getInputStream throws for error statuses, and the catch below then turns that into a
            // null result.
            int responseCode = connection.getResponseCode();
            response = connection.getInputStream();
            byte[] responseBytes = HexEncoder.readBytes(response);
            Logger.debug(TAG, String.format(StringDecoder.decodedText(new byte[]{}, 184), url, responseCode));
            return new String(responseBytes, StringDecoder2.decodedText(new byte[]{}, 94));
        } catch (IOException e) {
            Logger.error(TAG, String.format(StringDecoder.decodedText(new byte[]{}, 250), url, e.getMessage()));
            result = null;
        } finally {
            // Streams and the connection are closed in the finally block on both success and
            // failure. The return value is already fixed before this runs.
            HexEncoder.closeQuietly(response);
            HexEncoder.closeQuietly(out);
            HexEncoder.closeQuietly(connection);
        }

        return result;
    }

    public static String postForm(String url, Map<String, String> params) throws IOException {
        return postFormSigned(url, params, true);
    }

    /**
     * signed controls whether buildQuery appends a signature pair after the parameters.
     */
    public static String postFormSigned(String url, Map<String, String> params, boolean signed) throws IOException {
        return request(StringDecoder2.decodedText(new byte[]{}, 172), url, params, signed);
    }

    /**
     * Returns false only for a 5xx status, a ProtocolException without the expected message text,
     * or any other exception. Every other outcome returns true, including an empty URL.
     */
    public static boolean checkRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.debug(TAG, StringDecoder.decodedText(new byte[]{}, 209));
            return true;
        } else {
            int count = 0;
            int code = 0;
            HttpURLConnection connection = null;
            String checkUrl = url;

            try {
                while (true) {
                    // Trace: the first pass has code 0, so it requests the URL itself. Each 3xx
                    // then raises count on the next pass. After three followed redirects that each
                    // return 3xx again, count is 3 and the method returns true, after four
                    // requests in all.
                    if (count >= MAX_REDIRECTS) {
                        Logger.debug(TAG, StringDecoder2.decodedText(new byte[]{}, 213));
                        return true;
                    }

                    // After a 3xx the previous connection is still open so its Location header can be read
                    if (code / 100 == 3) {
                        ++count;
                        // Reads the next target from the previous response's header. If that
                        // header is absent, the URL is null, new URL throws, and the generic catch
                        // returns false.
                        checkUrl = connection.getHeaderField(StringDecoder2.decodedText(new byte[]{}, 47));
                        HexEncoder.closeQuietly(connection);
                        Logger.debug(TAG, StringDecoder.decodedText(new byte[]{}, 202) + checkUrl);
                    }

                    connection = (HttpURLConnection)(new URL(checkUrl)).openConnection();
                    // Redirects are turned off so each hop is seen and counted here instead of
                    // being followed silently by the connection.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod(StringDecoder2.decodedText(new byte[]{}, 199));
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    code = connection.getResponseCode();
                    Logger.debug(TAG, StringDecoder2.decodedText(new byte[]{}, 213) + checkUrl + StringDecoder2.decodedText(new byte[]{}, 199) + code);
                    // Any status that is neither 5xx nor 3xx counts as success, so 2xx and 4xx
                    // both return true.
                    if (code / 100 != 5 && code / 100 != 3) {
                        return true;
                    }

                    if (code / 100 != 3) {
                        return false;
                    }
                }
            } catch (ProtocolException e) {
                // Only a ProtocolException whose message contains the expected text is treated as
                // a pass. Others, or one with an empty message, report failure.
                if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains(StringDecoder.decodedText(new byte[]{}, 93))) {
                    return false;
                }

                Logger.debug(TAG, StringDecoder2.decodedText(new byte[]{}, 133));
                return true;
            } catch (Exception e) {
                Logger.error(TAG, StringDecoder2.decodedText(new byte[]{}, 52) + e.getMessage());
                return false;
            } finally {
                try {
                    HexEncoder.closeQuietly(connection);
                } catch (Exception ignored) {
                    ;
                }
            }
        }
    }

    public static String get(String url) throws IOException {
        return getWithParamsSigned(url, null, false);
    }

    public static String getWithParams(String url, Map<String, String> params) throws IOException {
        return getWithParamsSigned(url, params, true);
    }

    /**
     * Like postFormSigned, this passes a method constant into request; request compares that
     * constant to decide how the query is sent.
     */
    public static String getWithParamsSigned(String url, Map<String, String> params, boolean signed) throws IOException {
        return request(StringDecoder2.decodedText(new byte[]{}, 100), url, params, signed);
    }

    /**
     * Swallows every exception and returns null, so callers see failure only as a null result.
     */
    private static String request(String method, String url, Map<String, String> params, boolean signed) {
        HttpURLConnection connection = null;
        InputStream response = null;
        OutputStream out = null;

        String body;
        label70: {
            try {
                String query = null;
                // When params is null, query stays null. The URL is then used unchanged and no
                // body is written.
                if (params != null) {
                    query = buildQuery(params, signed);
                }

                String prepareUrl = url;
                // For the first method constant, a non-null query is joined to the URL with a
                // separator instead of being sent as a body.
                if (StringDecoder.decodedText(new byte[]{}, 111).equals(method) && query != null) {
                    prepareUrl = url + StringDecoder2.decodedText(new byte[]{}, 65) + query;
                }

                connection = (HttpURLConnection)(new URL(prepareUrl)).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                if (StringDecoder.decodedText(new byte[]{}, 18).equals(method)) {
                    connection.setRequestMethod(StringDecoder2.decodedText(new byte[]{}, 24));
                } else if (StringDecoder.decodedText(new byte[]{}, 51).equals(method) && query != null) {
                    connection.setRequestMethod(StringDecoder.decodedText(new byte[]{}, 175));
                    connection.setRequestProperty(StringDecoder.decodedText(new byte[]{}, 224), StringDecoder.decodedText(new byte[]{}, 196));
                    connection.setDoOutput(true);
                    // The query is encoded to bytes with the named charset and written as the
                    // request body after the request properties are set. Properties must be set
                    // before getOutputStream is called.
                    byte[] queryBytes = query.getBytes(StringDecoder.decodedText(new byte[]{}, 54));
                    out = connection.getOutputStream();
                    out.write(queryBytes, 0, queryBytes.length);
                    out.flush();
                }

                int responseCode = connection.getResponseCode();
                response = connection.getInputStream();
                byte[] responseBytes = HexEncoder.readBytes(response);
                Logger.debug(TAG, String.format(StringDecoder2.decodedText(new byte[]{}, 56), url, responseCode));
                body = new String(responseBytes, StringDecoder2.decodedText(new byte[]{}, 86));
                // Jumps past the failure return; an exception instead leaves the block and reaches
                // the null return below.
                break label70;
            } catch (Exception e) {
                Logger.error(TAG, StringDecoder.decodedText(new byte[]{}, 220), e);
            } finally {
                HexEncoder.closeQuietly(response);
                HexEncoder.closeQuietly(out);
                HexEncoder.closeQuietly(connection);
            }

            return null;
        }

        return body;
    }

    /**
     * Entries are taken in the map's iteration order, while signParams sorts keys. Only the
     * signature depends on key order.
     */
    private static String buildQuery(Map<String, String> params, boolean signed) {
        StringBuilder query = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();

        try {
            while(true) {
                Map.Entry entry = null;
                // Skips entries whose key is null or empty. When the iterator runs out, the break
                // leaves only this inner loop with entry still null.
                do {
                    if (!iterator.hasNext()) {
                        // The signature is computed from the raw, unencoded map, not from the
                        // encoded text built here, and is added as one more pair after all
                        // parameters.
                        if (signed) {
                            String sign = signParams(params);
                            if (query.length() > 0) {
                                query.append(StringDecoder2.decodedText(new byte[]{}, 35));
                            }

                            query.append(URLEncoder.encode(StringDecoder2.decodedText(new byte[]{}, 223), StringDecoder2.decodedText(new byte[]{}, 158)));
                            query.append(StringDecoder.decodedText(new byte[]{}, 47));
                            query.append(URLEncoder.encode(sign, StringDecoder.decodedText(new byte[]{}, 148)));
                        }
                        break;
                    }

                    entry = (Map.Entry)iterator.next();
                } while(TextUtils.isEmpty((CharSequence)entry.getKey()));

                // Reached after the inner loop exits through its break; a null entry means the
                // iterator is finished, so the outer loop ends.
                if (entry == null) {
                    break;
                }

                if (query.length() > 0) {
                    query.append(StringDecoder2.decodedText(new byte[]{}, 82));
                }

                query.append(URLEncoder.encode((String)entry.getKey(), StringDecoder.decodedText(new byte[]{}, 81)));
                query.append(StringDecoder.decodedText(new byte[]{}, 61));
                // A null value is replaced with a constant before encoding, so URLEncoder is never
                // passed null.
                query.append(URLEncoder.encode(entry.getValue() == null ? StringDecoder2.decodedText(new byte[]{}, 77) : (String)entry.getValue(), StringDecoder2.decodedText(new byte[]{}, 48)));
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding error the partly built query is still returned.
            Logger.error(TAG, StringDecoder.decodedText(new byte[]{}, 24));
        }

        return query.toString();
    }

    /**
     * Example: {b=2, a=1} gives sorted keys a, b and the text "a1b2" plus a fixed suffix, which is
     * then hashed to hex. A null value is appended as the text "null". A null params map hashes
     * the suffix alone.
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            ArrayList<String> keys = new ArrayList(params.keySet());
            Collections.sort(keys);
            Iterator iterator = keys.iterator();

            while(true) {
                String key = null;
                // Skips empty keys. If the iterator runs out, key is null or empty, and the check
                // below ends the outer loop.
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    key = (String)iterator.next();
                } while(TextUtils.isEmpty(key));

                // Ends the loop only when the keys are exhausted and no key was found. A non-empty
                // last key is still appended, and the next pass then stops here.
                if (!iterator.hasNext() && TextUtils.isEmpty(key)) {
                    break;
                }

                builder.append(key);
                builder.append(params.get(key));
            }
        }

        builder.append(StringDecoder2.decodedText(new byte[]{}, 179));
        return HashUtils.digestHex(builder.toString());
    }

    static {
        // Assigns TAG and the key constants once, when the class is first loaded, before any
        // method can use them.
        TAG = StringDecoder2.decodedText(new byte[]{}, 12);
        KEY_I = StringDecoder2.decodedText(new byte[]{}, 208);
        KEY_J = StringDecoder.decodedText(new byte[]{}, 84);
        KEY_K = StringDecoder2.decodedText(new byte[]{}, 226);
        KEY_L = StringDecoder2.decodedText(new byte[]{}, 111);
        KEY_M = StringDecoder2.decodedText(new byte[]{}, 177);
        KEY_N = StringDecoder.decodedText(new byte[]{}, 220);
        KEY_C = StringDecoder.decodedText(new byte[]{}, 5);
        KEY_D = StringDecoder2.decodedText(new byte[]{}, 110);
        KEY_E = StringDecoder.decodedText(new byte[]{}, 55);
        KEY_F = StringDecoder.decodedText(new byte[]{}, 150);
        KEY_G = StringDecoder2.decodedText(new byte[]{}, 21);
    }
}
