/*
 * Sends HTTP GET and POST requests through the shared HttpClientManager instance and returns its
 * HttpResponse results. GET calls go through request, which turns any exception into an empty
 * HttpResponse. Both POST variants wrap the body in an OkHttp RequestBody with a media type and
 * pass it to execute, which logs the url and body before posting. postAsync runs the blocking post
 * on BackgroundExecutor and hands the response to a listener on the main thread.
 */
package app.eventbus.http;

import android.util.Log;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ad.sdk.codec.StringDecoder;
import ad.sdk.codec.StringDecoder2;
import ad.sdk.core.BackgroundExecutor;
import app.config.net.util.loader.MainThreadRunner;

public class HttpClient {
    public interface ResponseListener { void onResponse(HttpResponse response); }

    public HttpClient() {
        new RequestConfig();
        initialize();
    }

    // 确保 HttpClientManager 单例已创建
    public final void initialize() {
        HttpClientManager.getInstance();
    }

    public HttpResponse get(String url) {
        return request(url, null);
    }

    // The query string is appended to the url as it is
    public HttpResponse get(String url, String query) {
        return get(url + query);
    }

    public HttpResponse post(String url, String body) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(StringDecoder2.decode(new byte[]{
                }, 234)), body);
        return execute(url, requestBody);
    }

    public HttpResponse request(String url, Map<String, String> headers) {
        try {
            return HttpClientManager.getInstance()
                    .get(url, headers);
        } catch (Exception e) {
            // Any failure yields a new HttpResponse instead of an exception, unlike execute, which
            // lets errors from postRequest reach the caller.
            return new HttpResponse();
        }
    }

    public final HttpResponse execute(String url, RequestBody body) {
        String bodyStr = body.toString();
        String msg = StringDecoder.decode(new byte[]{
        }, 253) + url + StringDecoder.decode(new byte[]{
        }, 138) + bodyStr;
        Log.i(StringDecoder.decode(new byte[]{
        }, 239), msg);
        return HttpClientManager.getInstance()
                .postRequest(url, body);
    }

    public HttpResponse postSecondary(String url, String body) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(StringDecoder.decode(new byte[]{
                }, 129)), body);
        return execute(url, requestBody);
    }

    public void postAsync(final String url, final String content, final ResponseListener callback) {
        // 在后台线程发送请求，在主线程回调结果
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This is a blocking call on the background thread, and the result is held in a
                // final local so the main-thread runnable can read it.
                final HttpResponse response = HttpClient.this.post(url, content);
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request is still sent and only the
                        // delivery is skipped.
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
            }
        });
    }
}
