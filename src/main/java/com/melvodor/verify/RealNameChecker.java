/*
 * Runs a one-time startup flow for the real-name check. init either opens VerifyActivity when the
 * SDK config enables the dialog, or, when the environment check passes and the flag is enabled,
 * registers a VerifyManager callback and starts SecurityService after one second. When that
 * callback fires and no token is stored, queryDeviceRealNameInfo requests a URL built from device
 * fields on a background task. processBody saves fields from a successful reply in preferences,
 * and tryShowAuthDialog then reads preferences on the main thread to notify DialogManager's
 * listener.
 */
package com.melvodor.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.verifyui.VerifyActivity;
import com.deviceinfo.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.text.codec.impl.StringPool;
import sdk.common.text.codec.impl.StringTable;
import sdk.core.common.account.config.SdkConfig;
import sdk.core.common.account.verify.VerifyManager;
import sdk.core.common.base.HandlerProvider;
import sdk.core.common.base.dialog.DialogManager;
import sdk.core.common.base.dialog.listener.AdultVerifiedListener;
import app.eventbus.http.HttpClient;
import app.eventbus.http.HttpResponse;
import sdk.core.common.base.task.BackgroundTask;
import sdk.core.common.base.task.TaskExecutor;
import app.config.net.util.loader.LogUtil;
import sdk.core.common.base.util.ThreadUtil;
import sdk.core.common.base.util.QueryEncoder;
import sdk.core.common.base.util.PrefsUtil;
import app.idcard.ApiClient;
import sdk.core.security.check.SecurityService;
import app.util.AppUtils;

public class RealNameChecker {
	/**
	 * Static, so the guard in init covers every instance in the process; it is set before any work
	 * runs and never reset here, so a failed launch is not retried.
	 */
	public static boolean inited;
	private static final String TAG = StringTable.decode(new byte[]{}, 18);
	
	/**
	 * Returns true only when the stored flag equals one specific decoded value; a missing key
	 * (default "") or the separately checked pooled value both give false.
	 */
	private boolean alreadyDeviceRealName() {
		String deviceRealNameFlag = PrefsUtil.getString(StringTable.decode(new byte[]{}, 5), "");
		if (deviceRealNameFlag.isEmpty()) {
	        return false;
	    }
	    if (deviceRealNameFlag.equals(StringPool.decode(new byte[]{}, 8))) {
	        return false;
	    }
	    return deviceRealNameFlag.equals(StringTable.decode(new byte[]{}, 232));
	}
	 
	/**
	 * Builds a JSON object of device identifiers and versions, logs it, and returns it URL-encoded
	 * so queryDeviceRealNameInfo can append it directly to the request URL; the last key is always
	 * sent with an empty value.
	 */
	private String getDeviceQueryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put(StringTable.decode(new byte[]{}, 162), DeviceInfo.getDeviceId());
        	jsonObject.put(StringTable.decode(new byte[]{}, 177), DeviceInfo.getAndroidId());
        	jsonObject.put(StringTable.decode(new byte[]{}, 105), DeviceInfo.getOaid());
        	jsonObject.put(StringPool.decode(new byte[]{}, 153), DeviceInfo.getModel());
        	jsonObject.put(StringPool.decode(new byte[]{}, 234), DeviceInfo.getBrand());
        	jsonObject.put(StringTable.decode(new byte[]{}, 97), DeviceInfo.getOsVersion());
        	jsonObject.put(StringTable.decode(new byte[]{}, 186), DeviceInfo.getAppVersion());
        	jsonObject.put(StringTable.decode(new byte[]{}, 122), "");
        } catch (JSONException e) {
        	
        }
        LogUtil.d(StringTable.decode(new byte[]{}, 36), StringTable.decode(new byte[]{}, 152) + jsonObject.toString());
        return QueryEncoder.encode(jsonObject.toString());
    }
	
	/**
	 * Persists values only when the reply's code field matches the expected value. A missing key
	 * makes getString or getInt throw JSONException, which is logged and stops the remaining
	 * writes, while values already written stay saved.
	 */
	private void processBody(String body) {
        if (body == null || body.isEmpty()) {
        	LogUtil.d(StringPool.decode(new byte[]{}, 172), StringTable.decode(new byte[]{}, 237));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString(StringTable.decode(new byte[]{}, 222));
            LogUtil.d(StringTable.decode(new byte[]{}, 162), StringTable.decode(new byte[]{}, 235) + jsonObject);
            if (code == null || code.isEmpty() || !code.equals(StringPool.decode(new byte[]{}, 102))) {
                LogUtil.d(StringTable.decode(new byte[]{}, 151), StringPool.decode(new byte[]{}, 95) + code);
                return;
            }
            String grantFlag = jsonObject.getString(StringTable.decode(new byte[]{}, 250));
            // An empty grant flag is skipped, leaving any previously stored value in place.
            if (grantFlag != null && !grantFlag.isEmpty()) {
            	PrefsUtil.putString(StringPool.decode(new byte[]{}, 208), grantFlag);
            }
            int grantRename = jsonObject.getInt(StringTable.decode(new byte[]{}, 71));
            PrefsUtil.putInt(StringPool.decode(new byte[]{}, 52), grantRename);
            PrefsUtil.putBoolean(StringTable.decode(new byte[]{}, 29), true);
        } catch (JSONException e) {
        	LogUtil.d(StringPool.decode(new byte[]{}, 50), StringPool.decode(new byte[]{}, 131) + e.toString());
        }
    }
	
	/**
	 * Makes a request only when no token is stored; otherwise it does nothing. The URL is the
	 * result of DeviceInfo.encryptText on two decoded strings followed by the encoded device
	 * parameters.
	 */
	private void queryDeviceRealNameInfo() {
		String realNameToken = PrefsUtil.getString(StringPool.decode(new byte[]{}, 1), "");
        LogUtil.d(StringTable.decode(new byte[]{}, 230), StringPool.decode(new byte[]{}, 233) + realNameToken);
        if (realNameToken == null || realNameToken.isEmpty()) {
            String url = DeviceInfo.encryptText(StringPool.decode(new byte[]{}, 186), StringTable.decode(new byte[]{}, 240)) + getDeviceQueryParams();
            LogUtil.d(StringPool.decode(new byte[]{}, 205), StringPool.decode(new byte[]{}, 101) + url);
            // The HTTP call runs through TaskExecutor so the calling thread is not blocked; the
            // anonymous task captures url.
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void runInBackground() {
                    HttpResponse response = new HttpClient().get(url, "");
                    // Only a 200 response is processed. A null response or any other status is
                    // just logged, and tryShowAuthDialog is not reached.
                    if (response != null && response.getCode() == 200) {
                        String body = response.getBody();
                        processBody(body);
                        // Called after processBody, so the preferences it reads already include
                        // what this response stored.
                        tryShowAuthDialog();
                    } else {
                        LogUtil.d(StringPool.decode(new byte[]{}, 180), StringTable.decode(new byte[]{}, 18));
                    }
                }
            });
        }
    }

	/**
	 * Posts to the main handler so both the check and the listener callback run on the main
	 * thread, not on the background task that calls this method.
	 */
	private void tryShowAuthDialog() {
		HandlerProvider.getMainHandler().post(new Runnable() {
			@Override
            public void run() {
                boolean othersFlag = AppUtils.checkOtherFlag();
                LogUtil.d(StringPool.decode(new byte[]{}, 78), StringTable.decode(new byte[]{}, 213) + alreadyDeviceRealName() + StringTable.decode(new byte[]{}, 71) + othersFlag);
                // All three conditions must hold. A missing int key defaults to 0 and fails; for
                // example, a stored 17 fails and 18 passes.
                if (othersFlag
                        && alreadyDeviceRealName()
                        && PrefsUtil.getInt(StringTable.decode(new byte[]{}, 155), 0) >= 18) {
                    AdultVerifiedListener listener = DialogManager.verifiedListener;
                    // The static listener may be unset, so the callback only fires when something
                    // has registered it.
                    if (listener != null) {
                        listener.onVerified();
                    }
                }
            }
        });
    }
	
	/**
	 * Runs at most once per process because inited is set right after the check. When the dialog
	 * setting is on, only the activity is launched, and neither the security service nor the
	 * device query is started.
	 */
	public void init(final Context context) {
		LogUtil.i(StringTable.decode(new byte[]{}, 50), StringTable.decode(new byte[]{}, 87) + inited);
        if (inited) {
            return;
        }
        inited = true;
        final boolean dlgAvailable = SdkConfig.getInstance().isDialogEnabled();
        final boolean flagAvailable = SdkConfig.getInstance().isFlagEnabled();

        LogUtil.i(StringPool.decode(new byte[]{}, 201), StringPool.decode(new byte[]{}, 4) + flagAvailable + StringPool.decode(new byte[]{}, 247) + dlgAvailable);
        if (dlgAvailable) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, VerifyActivity.class.getName());
                // An Activity context starts the screen in its own task with the transition
                // animation suppressed; any other Context needs FLAG_ACTIVITY_NEW_TASK, or
                // startActivity throws.
                if (context instanceof Activity) {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Throwable throwable) {
                // Any failure while launching is printed and swallowed, so init does not throw to
                // its caller.
                throwable.printStackTrace();
            }
        } else {
            boolean environmentUnsafe = ApiClient.isEnvironmentUnsafe();
            LogUtil.d(StringPool.decode(new byte[]{}, 87), StringPool.decode(new byte[]{}, 115) + environmentUnsafe);
            // If the environment check reports unsafe, nothing further is started.
            if (!environmentUnsafe) {
                if (flagAvailable) {
                	// The callback is registered before the delayed start, and every result,
                	// whatever its code, triggers queryDeviceRealNameInfo.
                	VerifyManager.getInstance().setCallback(new VerifyManager.VerifyCallback() {
                        @Override
                        public void onResult(int code) {
                            LogUtil.d(StringPool.decode(new byte[]{}, 238), StringTable.decode(new byte[]{}, 219));
                            queryDeviceRealNameInfo();
                        }
                    });
                    // Starts SecurityService after a 1000 ms delay through ThreadUtil; an
                    // InterruptedException from start is printed and otherwise ignored.
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	try {
                        		SecurityService.getInstance().start(context);
                        	} catch (InterruptedException e) {
                	            e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }	
}
