/*
 * Implements the crash SDK's client hooks: some only write their arguments to Logger,
 * onLogGenerated also passes the log type to AnalyticsReporter, and onBeforeUploadLog hands back
 * its input file. onGetCallbackInfo reads three static fields, a cached list, a UMCrashCallback
 * and a Context, by reflection from a class looked up by a decoded name. It then compares type
 * with decoded constants: one type calls a static method on that class with the context, one asks
 * the callback for a string, one builds a JSON document from the cached list, and any other type
 * yields null.
 */
package app.modules.crash;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.net.util.loader.Logger;
import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.StringDecoder2;
import app.analytics.report.AnalyticsReporter;

public class CrashCallbackImpl implements ICrashClient {

    @Override
    public void onCrashRestarting(boolean isRestart) {
        Logger.debug(StringDecoder2.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 93) + isRestart);
    }

    @Override
    public void onLogGenerated(File logFile, String type) {
        Logger.debug(StringDecoder.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 209) + type +
                StringDecoder.decode(new byte[]{}, 121) + logFile.toString());
        // Only the type string reaches the analytics reporter; the file path appears only in the
        // debug line above.
        AnalyticsReporter.report(type);
    }

    @Override
    public File onBeforeUploadLog(File logFile) {
        // Returning the same File supplies no substitute log to upload.
        return logFile;
    }

    @Override
    public void onClientProcessLogGenerated(String processName, File logFile, String type) {

    }

    @Override
    public void onAddCrashStats(String type, int count, int maxCount) {
        Logger.debug(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 142) + type +
                StringDecoder.decode(new byte[]{}, 112) + count +
                StringDecoder.decode(new byte[]{}, 116) + maxCount);
    }

    @Override
    public String onGetCallbackInfo(String type, boolean isAppStartSucc) {
        Class<?> cls;
        ArrayList cachedInfo;
        String result;
        try {
            cls = Class.forName(StringDecoder.decode(new byte[]{}, 176));
            Field cacheField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 191));
            cacheField.setAccessible(true);
            // get(null) works here because the fields are static; a missing field or a failed cast
            // jumps to the catch below and the method returns null.
            cachedInfo = (ArrayList) cacheField.get(null);
            Field callbackField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 198));
            callbackField.setAccessible(true);
            UMCrashCallback callback = (UMCrashCallback) callbackField.get(null);
            Field contextField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, 211));
            contextField.setAccessible(true);
            Context context = (Context) contextField.get(null);
            Logger.debug(StringDecoder.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 248) + (cachedInfo == null ? 0 : cachedInfo.size()) +
                    StringDecoder.decode(new byte[]{}, 227) + callback + StringDecoder2.decode(new byte[]{}, 94) + context);
            // This branch is empty, so result stays unassigned and control leaves the try to build
            // the JSON from cachedInfo below.
            if (StringDecoder2.decode(new byte[]{}, 178).equals(type)) {
                // built below from the cached info
            } else if (StringDecoder2.decode(new byte[]{}, 18).equals(type)) {
                Method getAppChannelMethod = cls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 164), Context.class);
                getAppChannelMethod.setAccessible(true);
                result = (String) getAppChannelMethod.invoke(null, context);
                Logger.debug(StringDecoder2.decode(new byte[]{}, 206), StringDecoder2.decode(new byte[]{}, 99) + result);
                return result;
            } else {
                if (StringDecoder2.decode(new byte[]{}, 155).equals(type)) {
                    if (callback == null) {
                        return null;
                    }
                    result = callback.onCallback();
                    if (result == null) {
                        return null;
                    }
                    byte[] buff = result.trim().getBytes();
                    // The size test counts the trimmed string's bytes in the default charset: a
                    // 300-byte result goes through splitByByte with a 256 limit, while 256 bytes
                    // or fewer is returned unchanged.
                    return buff.length > 256 ? UMCrashUtils.splitByByte(result, 256) : result;
                }
                return null;
            }
        } catch (Throwable e) {
            // Any reflection, invocation or callback failure ends here and returns null instead of
            // propagating to the crash SDK.
            e.printStackTrace();
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 52), StringDecoder2.decode(new byte[]{}, 7) + e);
            return null;
        }

        try {
            // A null or empty cache yields null rather than a wrapper with an empty array.
            if (cachedInfo == null || cachedInfo.size() <= 0) {
                return null;
            }
            JSONObject wrapper = new JSONObject();
            // The wrapper gets two fixed entries here and the array only after the loop finishes.
            wrapper.put(StringDecoder2.decode(new byte[]{}, 8), 0);
            wrapper.put(StringDecoder.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 169));
            JSONArray array = new JSONArray();
            for (int i = 0; i < cachedInfo.size(); i++) {
                String info = (String) cachedInfo.get(i);
                // Null entries are skipped, so the array can be shorter than the cache; a
                // non-String entry throws ClassCastException and the catch below returns null.
                if (info != null) {
                    JSONObject item = new JSONObject();
                    item.put(StringDecoder.decode(new byte[]{}, 118), info);
                    array.put(item);
                }
            }

            wrapper.put(StringDecoder2.decode(new byte[]{}, 113), array);
            result = wrapper.toString();
        } catch (Throwable e) {
            return null;
        }

        try {
            // Logging has its own try so a failure in Log.i still returns the JSON already built.
            Log.i(StringDecoder2.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 173) + result);
            return result;
        } catch (Throwable e) {
            return result;
        }
    }

}
