/*
 * Builds a JSON body from key/value pairs and posts it asynchronously to serverUrl plus an
 * endpoint name. It then reduces the reply to a ResponseCallback call whose mark is 0 for success
 * and 1 for failure.
 */
package app.idcard;

import android.os.Debug;

import org.json.JSONException;
import org.json.JSONObject;

import app.eventbus.http.HttpClient;
import app.eventbus.http.HttpResponse;

/** Client of the account server: registration and password reset. */
public class ApiClient {

    /**
     * mark is 0 only when the HTTP status is 200 and the body's code is 0. code is the body's
     * code, or -1 when the body has none, or the HTTP status when the body can't be parsed.
     */
    public interface ResponseCallback {
        void onResult(int mark, String msg, int code);
    }

    /** The account server's address: a setting, this machine unless the start sets another. */
    public static String serverUrl = "http://127.0.0.1:8080/account/";

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** True when a debugger is attached: the real-name check is then left out. */
    public static boolean isEnvironmentUnsafe() {
        return Debug.isDebuggerConnected();
    }

    public void register(String account, String password, String captcha, String referral, ResponseCallback callback) {
        // Android's JSONObject.put with a null value removes the key, so a null captcha or
        // referral is left out of the body.
        send("register", callback, "account", account, "password", password, "captcha", captcha, "referral", referral);
    }

    public void resetPassword(String account, String password, String code, ResponseCallback callback) {
        send("resetPassword", callback, "account", account, "password", password, "code", code);
    }

    /**
     * fields must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
     * fields[i + 1], which the JSONException catch does not take.
     */
    private void send(String path, final ResponseCallback callback, String... fields) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                body.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // The path is appended with no separator, so serverUrl must end in a slash. It is read at
        // each call, so a new value applies to later requests.
        new HttpClient().postAsync(serverUrl + path, body.toString(), new HttpClient.ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                int status = response.getCode();
                try {
                    JSONObject answer = new JSONObject(response.getBody());
                    int code = answer.optInt("code", -1);
                    // For example, status 200 with code 0 and msg "ok" gives (0, "ok", 0); status
                    // 200 with code 3 gives mark 1; status 500 with code 0 also gives mark 1.
                    callback.onResult(status == 200 && code == 0 ? 0 : 1, answer.optString("msg"), code);
                } catch (Exception e) {
                    // A body that isn't JSON, for example with status 502, gives (1, "502", 502).
                    callback.onResult(1, String.valueOf(status), status);
                }
            }
        });
    }
}
