/*
 * Supplies one cached OAID string per process through a lazily built singleton, allowing at most
 * three lookup attempts. getOaid runs under the instance lock and returns a cached non-empty value
 * at once. Otherwise it uses IdUtils when the device is supported, or else tries the Google helper
 * and then the MSA helper, keeping the first non-empty answer. Every attempt, whether it succeeds
 * or not, adds one to retryCount.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.EnvironmentUtils;
import com.xiaomi.onetrack.util.IdUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.oaid.helpers.GoogleOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.MsaOaidHelper;

import app.guard.strings.runtime.decoder.StringDecoder2;

public class OaidManager {
    private static final String TAG;
    private static volatile OaidManager instance;
    private volatile boolean loading = false;
    private volatile String oaid = "";
    private final int MAX_RETRY;
    private volatile int retryCount;

    static {
        TAG = "";
    }

    public OaidManager() {
        MAX_RETRY = 3;
        retryCount = 0;
    }

    /**
     * The second null check inside the class lock stops two racing threads from building two
     * instances, and the volatile field makes the finished object visible to other threads.
     */
    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private boolean isRetryExhausted() {
        return retryCount >= MAX_RETRY;
    }

    public String getOaid(Context context) {
        synchronized (this) {
            // No lookup happens here. With Logger.debugMode set the call fails fast with an
            // exception; otherwise it logs and returns an empty string without touching the cache
            // or the counter.
            if (EnvironmentUtils.isRestricted()) {
                if (Logger.debugMode) {
                    throw new IllegalStateException(StringDecoder2.decodedText(new byte[]{}, 80));
                }
                Logger.error(TAG, StringDecoder2.decodedText(new byte[]{}, 70));
                return "";
            }
            if (oaid != null && !oaid.equals("")) {
                return oaid;
            }
            // Example: three calls that all find nothing leave retryCount at 3, so a fourth call
            // returns the empty cached value without querying any source.
            if (isRetryExhausted()) {
                Logger.debug(TAG, StringDecoder2.decodedText(new byte[]{}, 64));
                return oaid;
            }
            if (DeviceSupportUtils.isSupported()) {
                // The IdUtils result is stored as it comes, even if empty, and no helper is tried
                // for a supported device in that call.
                oaid = IdUtils.getOaid(context);
                retryCount++;
                return oaid;
            }
            String googleOaid = new GoogleOaidHelper().getOaid(context);
            if (googleOaid != null && !googleOaid.equals("")) {
                oaid = googleOaid;
                retryCount++;
                return googleOaid;
            }
            String msaOaid = new MsaOaidHelper().getOaid(context);
            if (msaOaid != null && !msaOaid.equals("")) {
                oaid = msaOaid;
                retryCount++;
                return msaOaid;
            }
            retryCount++;
            return oaid;
        }
    }
}
