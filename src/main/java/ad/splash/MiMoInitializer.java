/*
 * Sets up the MiMoNewSdk ad SDK once per process through a lazily created shared instance, passing
 * it the application context, the app's label and a debug flag read from a stored device value. A
 * call to init answers at once if an earlier start succeeded. Otherwise it starts the SDK, and the
 * listener acts only on the first response it gets, guarded by retryCount. After that response the
 * caller's callback is posted to the main thread whether the start failed or succeeded, so callers
 * learn that setup ended, and isInitialized tells them whether it worked.
 */
package ad.splash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.deviceinfo.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import app.bootstrap.ActivityHolder;
import app.config.net.util.loader.Logger;
import ads.sdk.common.base.util.ThreadHelper;
import ads.util.text.codec.strings.StringDecoder;
import ads.util.text.codec.strings.StringDecoder2;

public class MiMoInitializer {

    public static MiMoInitializer instance;
    /**
     * Prefix added to the front of every log message this class writes.
     */
    public String appName = StringDecoder2.decode(new byte[]{}, 216);
    /**
     * Only the first SDK onSuccess sets this to true, and init checks it so the SDK is not started
     * a second time.
     */
    public boolean initialized = false;
    /**
     * Set to 0 before each SDK start and raised on the first listener response, so any later
     * onFailed or onSuccess call does nothing.
     */
    public int retryCount;

    public static MiMoInitializer getInstance() {
        if (instance == null) {
            instance = new MiMoInitializer();
        }
        return instance;
    }

    /**
     * Looks up the running app's visible label through PackageManager to pass to the SDK as the
     * app name, and returns an empty string if the package lookup throws NameNotFoundException.
     */
    public String getAppLabel() {
        try {
            Context application = ActivityHolder.getInstance().getApplication();
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface InitCallback {
        void onSuccess();
    }

    /**
     * Every step reads the application from ActivityHolder, so that holder must already have it
     * when this is called.
     */
    public void init(String appId, InitCallback callback) {
        // This early return runs the callback on the calling thread, not the main thread, and
        // never touches the SDK.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 168), appName + StringDecoder.decode(new byte[]{}, 228));
            return;
        }

        String appLabel = getAppLabel();
        // Debug mode is on only when the stored int is exactly 1; any other value builds a
        // non-debug config.
        boolean debug = DeviceInfo.getStoredInt() == 1;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(debug)
                .build();



        // Builds a tracking action only to read one field of its JSON content for a debug log
        // line, and any exception is swallowed so this logging cannot stop the SDK start.
        try {
            BaseAction action = new BaseAction.Builder(ActivityHolder.getInstance().getApplication())
                    .action(StringDecoder.decode(new byte[]{}, 243))
                    .tagId("")
                    .triggerId("")
                    .build();
            String miId = action.mContent.optString(StringDecoder2.decode(new byte[] {}, 113));
            Logger.debugMessage(StringDecoder.decode(new byte[] {}, 56), appName + StringDecoder.decode(new byte[] {}, 195) +miId );
        }catch (Exception e) {
        }

        retryCount = 0;
        MiMoNewSdk.init(ActivityHolder.getInstance().getApplication(), appId, appLabel, config, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int errCode) {
                String msg = appName + StringDecoder2.decode(new byte[]{}, 217) + errCode;
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 196), msg);
                // On the first response, initialized stays false, yet callback.onSuccess still
                // runs on the main thread, so the caller goes on without the SDK and a later init
                // call will try again.
                if (retryCount == 0) {
                    retryCount++;
                    initialized = false;
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                String msg = appName + StringDecoder2.decode(new byte[]{}, 83);
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 62), msg);
                // On the first response, the SDK is marked ready so later init calls return early,
                // and the callback is then posted to the main thread.
                if (retryCount == 0) {
                    retryCount++;
                    initialized = true;
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }
}
