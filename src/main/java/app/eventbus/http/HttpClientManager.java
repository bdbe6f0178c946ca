/*
 * Wraps one shared OkHttp client behind a lazily created singleton and turns each GET or POST into
 * an HttpResponse holder. The constructor builds the client from RequestConfig timeouts, and every
 * request method depends on that client. The synchronous methods (get, postRequest, postForBytes)
 * block on execute and return a holder even when the call fails. request instead enqueues the call
 * and reports through a listener. The text and byte helpers only pick a media type and delegate,
 * while buildUrl appends query parameters for both GET paths.
 */
package app.eventbus.http;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.common.text.util.strings.StringDecoder;
import app.common.text.util.strings.TextDecoder;
import app.config.net.util.loader.Logger;

public class HttpClientManager {

    /**
     * Stays null if the constructor's builder threw; each request method's try block then catches
     * the resulting NullPointerException.
     */
    public OkHttpClient client;
    public static volatile HttpClientManager instance;
    public RequestConfig config;
    /**
     * Status put in the listener's response when an asynchronous call fails, so -1 separates
     * transport failures from the 500 default and from real HTTP codes.
     */
    public static int  failureStatusCode= -1;
    public static String TAG = "HttpClientManager";

    /**
     * Double-checked locking: the unlocked null check keeps the common path lock-free, and the
     * second check under instanceLock stops two racing threads from each constructing a manager.
     * Because instance is volatile, the finished object is visible to other threads.
     */
    public static HttpClientManager getInstance() {

        if (instance == null) {
            instanceLock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            instanceLock.unlock();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static fields are initialised in textual order before any getInstance call can run, so the
     * lock exists even though it is declared after its user.
     */
    public static ReentrantLock instanceLock = new ReentrantLock();

    public HttpResponse postBytes(String url, byte[] data) {
        // Wraps the byte array under a fixed media type and sends it through postRequest, so the
        // reply is read as text.
        RequestBody body = RequestBody
                .create(MediaType.parse(StringDecoder.decode(new byte[]{}, 21)), data);
        return postRequest(url, body);
    }

    public HttpResponse postRequest(String url, RequestBody body) {

        Logger.debugMessage(TAG,  StringDecoder.decode(new byte[]{}, 69)   + url +
                TextDecoder.decode(new byte[]{}, 84) + body.toString());


        Request request = new Request.Builder().url(url).post(body).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            // Blocks the calling thread until the response arrives or a RequestConfig timeout
            // elapses. Any exception, including a failed body read, leaves the holder with its 500
            // default or with whatever fields were set before the failure.
            Response response = client.newCall(request).execute();
            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            httpResponse.setBody(response.body().string());
        } catch (Exception e) {

            Logger.debug(TAG , e.getMessage());
        }
        return  httpResponse;

    }

    public HttpResponse postText(String url, String requestBody) {

        // Same as postBytes but for a string body, which OkHttp encodes to bytes, as UTF-8 unless
        // the media type names a charset.
        RequestBody body = RequestBody.create(MediaType
                .parse(StringDecoder.decode(new byte[]{}, 173)), requestBody);
        return postRequest(url, body);
    }

    public HttpClientManager() {

        try {

            this.config = new RequestConfig();

            // Timeouts are read as seconds, e.g. a connectTimeout of 10 waits at most 10 seconds
            // to connect; NO_PROXY bypasses any system proxy settings.
            this.client = new OkHttpClient.Builder().connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();

        } catch (Exception ignored) {
        }
    }

    // Appends the query parameters to the base URL
    public final String buildUrl(String baseUrl, Map<String, String> queryParams) {
        // A null map leaves the URL untouched, and an empty map also returns baseUrl unchanged
        // because the loop never runs.
        if (queryParams == null) {
            return baseUrl;
        }
        StringBuilder url = new StringBuilder(baseUrl);
        boolean first = true;
        // Only the first entry gets the first separator pair, and only when baseUrl lacks the
        // decoded marker; every later entry, and every entry when the marker is present, uses the
        // other pair. For {a=1, b=2} on a base without the marker, a takes the first pair and b
        // the second. Keys and values are appended unencoded, in the map's iteration order.
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            if (first && !baseUrl.contains(TextDecoder.decode(new byte[]{}, 231))) {
                url.append(TextDecoder.decode(new byte[]{}, 110)).append(entry.getKey())
                        .append(TextDecoder.decode(new byte[]{}, 182)).append(entry.getValue());
                first = false;
                continue;
            }
            url.append(StringDecoder.decode(new byte[]{}, 59)).append(entry.getKey())
                    .append(TextDecoder.decode(new byte[]{}, 36))
                    .append(entry.getValue());
        }
        return url.toString();
    }

    public HttpResponse get(String url) {
        // Null params makes buildUrl return the URL as given.
        return get(url, null);
    }

    public HttpResponse get(String url, Map<String, String> params) {
        Request request = new Request.Builder().url(buildUrl(url, params)).get().build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            httpResponse.setBody(response.body().string());


        } catch (Exception e) {
            // Unlike the POST paths, this prints the stack trace instead of logging through
            // Logger.
            e.printStackTrace();
        }

        return httpResponse;

    }

    public HttpResponse postForBytes(String url, RequestBody requestBody) {

        Logger.debugMessage(TAG,  StringDecoder.decode(new byte[]{}, 32)   + url +
                StringDecoder.decode(new byte[]{}, 237) + requestBody.toString());

        Request request = new Request.Builder().url(url).post(requestBody).build();
        HttpResponse httpResponse = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();

            httpResponse.setStatusCode(response.code());
            httpResponse.setMessage(response.message());
            // Keeps the raw bytes in bodyBytes while the string body stays empty, so callers of
            // postForBytes and postRaw must read getBodyBytes.
            httpResponse.setBodyBytes(response.body().bytes());

        } catch (Exception e) {
            Logger.debug(TAG , e.getMessage());
        }
        return httpResponse;
    }


    public HttpResponse postRaw(String url, byte[] requestBody) {
        RequestBody body = RequestBody.create(MediaType
                .parse(TextDecoder.decode(new byte[]{}, 8)),  requestBody);
        // Routes through postForBytes, so the reply comes back as bytes rather than text.
        return postForBytes(url, body);
    }

    public void request(String url , Map<String, String> params ,
                                     final HttpClient.ResponseListener listener, final String tag){

        try {
            Request request = new Request.Builder().url(buildUrl(url, params)).tag(tag).get().build();

            // One holder per call is captured by the callback, which fills it on an OkHttp
            // dispatcher thread, not on the caller's thread.
            HttpResponse httpResponse = new HttpResponse();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.debugMessage(getTag(),  TextDecoder.decode(new byte[]{}, 20) + e.toString() );
                    // With a null listener the outcome is only logged.
                    if (listener != null){
                        httpResponse.setStatusCode(failureStatusCode);
                        httpResponse.setMessage(e.getMessage());
                        listener.onResponse(httpResponse);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    Logger.debugMessage(getTag(), TextDecoder.decode(new byte[]{}, 35) + response.toString());

                    if (listener != null){
                        httpResponse.setStatusCode(response.code());
                        httpResponse.setMessage(response.message());
                        httpResponse.setBody(response.body().string());
                        listener.onResponse(httpResponse);
                    }
                    // Releases the connection whether or not a listener consumed the body.
                    response.close();
                }
            });
        } catch (Exception exception){
            // Only failures while building the request, such as a malformed URL or a null client,
            // reach here; network errors arrive through onFailure.
            exception.printStackTrace();
        }

    }

}
