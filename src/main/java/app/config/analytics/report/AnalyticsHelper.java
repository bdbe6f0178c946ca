package app.config.analytics.report;

import android.content.Context;

import com.uc.crashsdk.export.CrashApi;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

import app.modules.crash.CrashCallbackImpl;

/**
 * Wraps the Umeng analytics and crash SDKs for the Umeng plug-in.
 */
public class AnalyticsHelper {

    public static void initialize(Context context) {
        UMGameAgent.init(context);
        CrashApi.register(context, new CrashCallbackImpl());
    }

    /** Event parameters as the SDK takes them: numbers stay numbers, other values become text, nulls are dropped. */
    public static HashMap<String, Object> convertParams(HashMap<String, Object> params) {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() == null || value == null) {
                continue;
            }
            out.put(entry.getKey(), value instanceof Number ? value : String.valueOf(value));
        }
        return out;
    }
}
