/*
 * Fetches a JSON record over HTTP once and caches three of its fields in PrefsStore. requestCity
 * checks a stored value first and sends the request only while that value is empty. The
 * asynchronous listener parses the body, stores the fields under separate keys and logs them. The
 * getters later read stored strings back and return an empty string until something has been
 * saved.
 */
package app.config.net.util.loader;

import android.text.TextUtils;

import org.json.JSONObject;

import app.eventbus.http.HttpClient;
import app.eventbus.http.HttpClientManager;
import app.eventbus.http.HttpResponse;
import app.text.codec.util.strings.StringDecoder;
import app.text.codec.util.strings.StringDecoder2;

public class IpCityUtils {
    public static String TAG = "NetIpCityUtils";
    public static IpCityUtils instance = null;

    /**
     * Creates the shared instance lazily on the first call and returns that same one afterwards.
     */
    public static IpCityUtils getInstance() {
        if (instance == null) {
            instance = new IpCityUtils();
        }
        return instance;
    }

    public String getCityName() {
        return PrefsStore.getString(StringDecoder.decode(new byte[]{}, 85), "");
    }

    public String getIpAddress() {
        return PrefsStore.getString(StringDecoder.decode(new byte[]{}, 175), "");
    }

    public void requestCity() {
        String city = PrefsStore.getString(StringDecoder2.decode(new byte[]{}, 116), "");
        if (TextUtils.isEmpty(city)) {
            HttpClientManager manager = HttpClientManager.getInstance();
            HttpClient.ResponseListener callback = new HttpClient.ResponseListener() {
                @Override
                public void onResponse(HttpResponse response) {

                    // An empty body skips parsing and only logs. A malformed body throws inside
                    // the try, is caught and logged, and nothing is stored.
                    if (!TextUtils.isEmpty(response.getBody())) {
                        try {
                            JSONObject data = new JSONObject(response.getBody());
                            // optString returns an empty string for a missing field, so absent
                            // fields are stored as empty strings rather than skipped.
                            String city = data.optString(StringDecoder2.decode(new byte[]{}, 175));
                            String ip = data.optString(StringDecoder.decode(new byte[]{}, 254));
                            String areaCode = data.optString(StringDecoder2.decode(new byte[]{}, 253));
                            PrefsStore.putString(StringDecoder.decode(new byte[]{}, 150), ip);
                            PrefsStore.putString(StringDecoder.decode(new byte[]{}, 145), city);
                            PrefsStore.putString(StringDecoder.decode(new byte[]{}, 120), areaCode);
                            Logger.debugText(TAG, StringDecoder2.decode(new byte[]{}, 207) + ip + StringDecoder.decode(new byte[]{}, 234) + city + StringDecoder.decode(new byte[]{}, 24) + areaCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.debugText(TAG, StringDecoder2.decode(new byte[]{}, 40)
                                    + e.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, StringDecoder2.decode(new byte[]{}, 151));
                    }

                }

            };
            // The response arrives later through the listener, so requestCity returns before
            // anything is stored.
            manager.request(StringDecoder.decode(new byte[]{}, 64), null, callback, StringDecoder2.decode(new byte[]{}, 188));
        }
    }
}
