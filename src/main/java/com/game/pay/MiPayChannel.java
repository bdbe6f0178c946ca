/*
 * Connects a game to the Xiaomi game-center SDK (MiCommplatform) as a payment channel. init reads
 * an app id and key from the host config, registers exit and result callbacks, starts a 200 ms
 * poller whose check drives sign-in, and schedules a banner. pay either goes straight to a
 * MiBuyInfo purchase through miUniPay, once a successful login has set directPay, or logs in first
 * through LoginPayCallback. A successful login stores the account and starts a background signed
 * POST whose JSON reply becomes an analytics event. The flags directPay, verifyPassed, exitPending
 * and requestInFlight are shared by SDK callbacks, the poller thread and the main thread.
 */
package com.game.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.deviceinfo.DeviceInfo;
import com.config.ConfigManager;
import com.daltano.wgf.AnalyticsHub;
import com.sdk.base.BasePayPlugin;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.config.runtime.activity.tracker.ActivityTracker;
import app.config.runtime.activity.launch.LaunchConfig;
import app.config.xml.ForegroundWatcher;
import app.config.xml.ParamSigner;
import app.config.xml.PollCallback;
import app.config.xml.PollTask;
import app.config.xml.account.AccountStore;
import app.config.xml.account.UserAccount;
import app.config.xml.event.PayEvent;
import app.config.xml.parsing.PayPluginHost;
import app.config.xml.parsing.OrderDataLoader;
import app.config.xml.parsing.PayOrderParams;
import app.config.xml.parsing.PayResult;
import app.config.xml.parsing.PayManager;
import ad.sdk.core.MainThreadEventBus;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.core.text.codec.impl.StringDecoder;
import app.core.text.codec.impl.StringDecoder2;
import lib.common.base.media.AssetDrawable;
import app.util.AppUtils;

//小米
public class MiPayChannel extends BasePayPlugin {


    /**
     * True while an miAppExit dialog is outstanding, so exitCallback ignores repeated exit
     * requests; onExit, onResume and onDestroy all clear it.
     */
    public boolean exitPending;
    public String appId = null;
    public String appKey = null;
    /**
     * Lets only one delayed login failure be pending at a time: login sets it before posting
     * onFailure and the posted runnable clears it 1000 ms later.
     */
    public boolean requestInFlight = false;
    public String userId = null;
    public String sessionId = null;
    /**
     * Starts false and becomes true only when a login returns code 0. From then on pay skips login
     * and exitCallback uses the SDK exit dialog. Nothing shown sets it back to false.
     */
    public boolean directPay = false;
    /**
     * Gates showBanner. It is cleared when the poll check reports disabled or the current activity
     * is neither the main nor the launcher activity, and set again when the check reports enabled.
     */
    public boolean verifyPassed = true;
    public FrameLayout bannerContainer;
    /**
     * Single-thread pool that runs statusPoller every 200 ms from init; refreshScheduler below
     * runs refreshTask, which login starts.
     */
    public ScheduledExecutorService tickScheduler = Executors.newScheduledThreadPool(1);
    public ScheduledExecutorService refreshScheduler = Executors.newScheduledThreadPool(1);
    public PollTask statusPoller = new PollTask();
    public ForegroundWatcher refreshTask;
    /**
     * When the activity tracker reports a result, asks statusPoller to stop so the 200 ms checks
     * end; returnCode itself is not read.
     */
    public ActivityTracker.OnResultCallback initListener = new ActivityTracker.OnResultCallback() {
        @Override
        public void onResult(int returnCode) {
            Logger.debug(StringDecoder.decode(new byte[0],127), StringDecoder2.decode(new byte[0],58));
            statusPoller.setStopRequested(true);
        }
    };

    //解密
    public static String reportUrl = StringDecoder2.decode(new byte[0],110);
    /**
     * Returned by getPayType; PAY_ATTRIBUTE is returned by getPayAttribute.
     */
    public static final int PAY_TYPE = 106;
    public static final int PAY_ATTRIBUTE = 3;
    public static final String CHANNEL_NAME = StringDecoder.decode(new byte[0],113);
   public static final String CHANNEL_ID = StringDecoder2.decode(new byte[0],138);

    public static String getReportUrl() {
        return reportUrl;
    }

    @Override
    public String getFeeInfoFileName() {
        return StringDecoder2.decode(new byte[0],225);
    }

    /**
     * Returns early when already initialised. checkLoginState installs the poll listener before
     * the poller is scheduled with zero initial delay, so the first tick already has a listener.
     * The poller and the 2 s banner task start even when initFeeInfo later fails; in that case
     * onInitFinish is skipped and false is returned.
     */
    @Override
    public boolean init(Context context) {

        if (isInited()) {
            return true;
        }
        appId = PayPluginHost.getInstance().getConfigValue(StringDecoder2.decode(new byte[0],165));
        appKey = PayPluginHost.getInstance().getConfigValue(StringDecoder.decode(new byte[0],27));
        // Strips a configured substring from the id and the key; null or empty values are kept
        // unchanged.
        if (appId != null && appId.length() > 0) {
            appId = appId.replace(StringDecoder2.decode(new byte[0],118), "");
        }
        if (appKey != null && appKey.length() > 0) {
            appKey = appKey.replace(StringDecoder2.decode(new byte[0],132), "");
        }


        MiCommplatform.getInstance().onUserAgreed(ActivityTracker.getInstance().getActivity());



        OrderDataLoader.getInstance().setOpenExitGameCallback(exitCallback);
        ActivityTracker.getInstance().setOnResultCallback(initListener);

        checkLoginState();

        // The future is handed to the poller after scheduling, so the poller holds the handle of
        // its own periodic run.
        ScheduledFuture<?> future = tickScheduler.scheduleWithFixedDelay(statusPoller, 0, 200, TimeUnit.MILLISECONDS);
        statusPoller.setFuture(future);

        scheduleInitCheck();


        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Posts showBanner to the main-thread bus after 2000 ms. If the poller has cleared
     * verifyPassed by then, showBanner returns without touching the view.
     */
    public final void scheduleInitCheck() {

        MainThreadEventBus.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        }, 2000);

    }


    /**
     * Result of login: onSuccess runs on the activity's UI thread with an empty string, and
     * onFailure runs after a 1000 ms delay through HandlerUtils.
     */
    public interface PayCallback {
        void onSuccess(String extra);

        void onFailure(int code, String msg);
    }



    /**
     * Logs in only from the configured main activity or from the launcher activity that the
     * package manager resolves; any other activity clears verifyPassed and hides the banner. A
     * failed login calls this method again while isVerifyNeeded holds, so the retries repeat about
     * once a second, each paced by login's delayed failure path.
     */
    public final void verifyAndLogin(final Activity activity) {

        if (activity == null || activity.isFinishing()) {
            Logger.debug(StringDecoder.decode(new byte[0],154), StringDecoder.decode(new byte[0],186));
            return;
        }

        String mainActivityName = LaunchConfig.getInstance().getMainActivityName();
        String currentActivityName = activity.getClass().getName();
        String launcherActivityName = resolveLauncherActivity(activity, activity.getPackageName());

        Logger.debug(StringDecoder2.decode(new byte[0],177), StringDecoder2.decode(new byte[0],166) + mainActivityName + StringDecoder2.decode(new byte[0],69) + currentActivityName + StringDecoder.decode(new byte[0],185) + launcherActivityName);


        // Either name may match. For example, with main "a.Main", launcher "a.Splash" and current
        // "a.Splash", the second comparison makes this true.
        boolean isMainActivity = mainActivityName.equals(currentActivityName) || launcherActivityName.equals(currentActivityName);
        if (isMainActivity) {
            login(activity, new PayCallback() {
                @Override
                public void onSuccess(String extra) {
                    Logger.debug(StringDecoder2.decode(new byte[0],30), StringDecoder.decode(new byte[0],146) + extra);
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.debug(StringDecoder2.decode(new byte[0],225), StringDecoder2.decode(new byte[0],197));
                    if (isVerifyNeeded()) {
                        verifyAndLogin(activity);
                    }
                }
            });
        } else {
            Logger.debug(StringDecoder.decode(new byte[0],221), StringDecoder.decode(new byte[0],26));
            verifyPassed = false;
            hideBanner();
        }
    }

    /**
     * Clearing the flag here keeps a later exit request from being ignored after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        exitPending = false;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        // Returning to the activity, for example after the exit dialog is dismissed, clears the
        // pending flag so that exit can be requested again.
        if (exitPending) {
            exitPending = false;
        }
    }

    /**
     * Three outcomes: result -2 before any SDK call when not initialised, a direct purchase once
     * logged in, and otherwise a login first that LoginPayCallback turns into the purchase or a
     * failure.
     */
    @Override
    public void pay(final Activity activity, final PayOrderParams params) {
        if (!isInited()) {
            Logger.debug(StringDecoder.decode(new byte[0],93), StringDecoder2.decode(new byte[0],33));
            params.setResultCode(-2);
            onPayFinish(params);
        } else if (directPay) {
            Logger.debug(StringDecoder.decode(new byte[0],167), StringDecoder.decode(new byte[0],164));
            payWithInfo(activity, params, true);
        } else if (!directPay) {
            Logger.debug(StringDecoder.decode(new byte[0],142), StringDecoder.decode(new byte[0],186));
            login(activity, new LoginPayCallback(activity, params));
        }
    }


    /**
     * Carries the pending order across login. On success it continues into payWithInfo; on failure
     * it finishes the order with result code 1 and a fixed message.
     */
    class LoginPayCallback implements PayCallback {
        final Activity activity;
        final PayOrderParams params;

        LoginPayCallback(Activity activity, PayOrderParams payOrderParams) {
            this.activity = activity;
            this.params = payOrderParams;
        }

        @Override
        public void onSuccess(String extra) {
            MiPayChannel.this.payWithInfo(this.activity, this.params, true);
        }

        @Override
        public void onFailure(int code, String msg) {
            this.params.setMessage(StringDecoder2.decode(new byte[0],120));
            this.params.setResultCode(1);
            MiPayChannel.this.onPayFinish(this.params);
        }
    }


    /**
     * Builds a single-unit MiBuyInfo. The CP order id is the trade number and the product code is
     * the pay attribute as a decimal string, so attribute 3 gives "3". The CP user info is the
     * device key, device tag and nonce joined by fixed separators.
     */
    public final void payWithInfo(final Activity activity, final PayOrderParams params, boolean isDirect) {
        Logger.debug(StringDecoder.decode(new byte[0],92), StringDecoder2.decode(new byte[0],21) + params);
        String payCode = String.valueOf(params.getPayAttribute());
        if (payCode == null) {
            params.setResultCode(-3);
            onPayFinish(params);
            return;
        }

        MiBuyInfo buyInfo = new MiBuyInfo();
        String extraInfo = DeviceInfo.getDeviceKey() + StringDecoder2.decode(new byte[0],123) + DeviceInfo.getDeviceTag() + StringDecoder.decode(new byte[0],136) + params.getNonce();
        buyInfo.setCpOrderId(params.getTradeNo());
        buyInfo.setProductCode(payCode);
        buyInfo.setCount(1);
        buyInfo.setCpUserInfo(extraInfo);
        Logger.debug(StringDecoder2.decode(new byte[0],169), StringDecoder.decode(new byte[0],148) + params.getTradeNo());
        Logger.debug(StringDecoder2.decode(new byte[0],13), StringDecoder.decode(new byte[0],45) + extraInfo);

        launchUniPay(activity, params, buyInfo, true);
    }


    /**
     * True when the config value is null or empty (TextUtils.isEmpty handles null, so equals never
     * sees null) or when it equals one fixed value; any other value stops the retry in
     * verifyAndLogin.
     */
    public final boolean isVerifyNeeded() {


        String flag = ConfigManager.getValue(StringDecoder2.decode(new byte[0],76));
        Logger.info(StringDecoder2.decode(new byte[0],75), StringDecoder2.decode(new byte[0],35) + flag);

        return TextUtils.isEmpty(flag) || flag.equals(StringDecoder.decode(new byte[0],254));
    }



    /**
     * Issues both exits without waiting: a background kill of the tracked activity's app and the
     * host's own exitApp.
     */
    public void fallbackExit() {
        PayPluginHost.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                AppUtils.killApp(ActivityTracker.getInstance().getActivity());
            }
        });
        PayPluginHost.getInstance().exitApp();

    }

    /**
     * The same PayEvent instance goes first to onEvent and then to notifyEvent.
     */
    public void reportEvent(String eventName, int resultCode) {
        PayEvent event = new PayEvent(eventName, resultCode);
        PayResult.getInstance().onEvent(event);
        PayResult.getInstance().notifyEvent(event);
    }

    /**
     * Tells the SDK whether the order was delivered. UniPayListener passes an empty order id for
     * every code except -401 on a non-direct purchase.
     */
    public final void reportOrder(String cpOrderId, String errorMsg, boolean isSuccess) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(cpOrderId);
        reportOrder.setDelivery(isSuccess);
        reportOrder.setErrMsg(errorMsg);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }


    /**
     * Stops the watcher and shuts the executor down with shutdownNow, which interrupts a running
     * check. The executor is not recreated, so startRefreshing must not run after this: scheduling
     * on a shut-down executor throws RejectedExecutionException.
     */
    public final void stopRefreshing() {
        Logger.debug(StringDecoder2.decode(new byte[0],97), StringDecoder2.decode(new byte[0],106));
        if (refreshScheduler != null && !refreshScheduler.isShutdown()) {
            Logger.debug(StringDecoder.decode(new byte[0],253), StringDecoder2.decode(new byte[0],18));
            if (refreshTask != null) {
                refreshTask.stop(true);
            }
            refreshScheduler.shutdownNow();
        }
    }

    /**
     * View changes go through the main-thread bus. The null check runs inside the runnable because
     * the field is read only when the runnable executes.
     */
    public final void hideBanner() {
        Logger.debug(StringDecoder2.decode(new byte[0],127), StringDecoder2.decode(new byte[0],189) + verifyPassed + StringDecoder2.decode(new byte[0],52) + bannerContainer);
        MainThreadEventBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer == null) {
                    return;
                }
                Logger.debug(StringDecoder2.decode(new byte[0],56), StringDecoder2.decode(new byte[0],60));
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Obtains the container lazily and caches it in the field. Each call removes the old children
     * before adding a fresh ImageView, so repeated calls do not stack images.
     */
    public final void showBanner() {
        Logger.debug(StringDecoder.decode(new byte[0],41), StringDecoder.decode(new byte[0],126) + verifyPassed);

        if (!verifyPassed) {
            return;
        }



        if (bannerContainer == null) {
            bannerContainer = PayManager.getInstance().getOrCreateContainer(StringDecoder2.decode(new byte[0],171));
        }
        if (bannerContainer == null) {
            Logger.debug(StringDecoder.decode(new byte[0],218), StringDecoder2.decode(new byte[0],78));
            return;
        }

        bannerContainer.removeAllViews();
        ImageView bannerImage = new ImageView(ActivityTracker.getInstance().getContext());
        bannerImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.debug(StringDecoder.decode(new byte[0],74), StringDecoder.decode(new byte[0],48));
            }
        });
        // The image comes from an app asset through AssetDrawable, with the tracked activity as
        // context.
        bannerImage.setImageDrawable(new AssetDrawable(ActivityTracker.getInstance().getActivity(), StringDecoder.decode(new byte[0],26)));

        Logger.debug(StringDecoder.decode(new byte[0],121), StringDecoder.decode(new byte[0],189));
        bannerContainer.addView(bannerImage);

    }


    /**
     * Runs on a new thread. It signs app id, user id and session id with appKey, posts the query
     * string plus a separator and the signature to reportUrl, and turns the JSON reply into an
     * analytics event. An empty reply ends the thread silently; network and JSON errors are caught
     * and printed.
     */
    public final void syncOrderStatus() {
        new Thread(new Runnable() {
            // The map is a field of the anonymous runnable, so each call builds its own.
            Map<String, String> data = new HashMap<>();

            @Override
            public void run() {
                this.data.put(StringDecoder2.decode(new byte[0],123), appId);
                this.data.put(StringDecoder.decode(new byte[0],80), userId);
                this.data.put(StringDecoder.decode(new byte[0],199), sessionId);
                String postContext = ParamSigner.buildQueryString(this.data);
                try {
                    String signValue = ParamSigner.sign(this.data, appKey);
                    String response = httpPost(getReportUrl(), postContext + StringDecoder.decode(new byte[0],107) + signValue);
                    Logger.debug(StringDecoder.decode(new byte[0],95), StringDecoder2.decode(new byte[0],242) + response);
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    String orderStatus = StringDecoder.decode(new byte[0],147);
                    String payResult = StringDecoder2.decode(new byte[0],140);
                    // The default of -1 makes a missing status field fail the 200 test, so the
                    // default pair is used; a missing id reads as 0 and is later skipped by the
                    // adId > 0 test.
                    int httpCode = json.optInt(StringDecoder.decode(new byte[0],230), -1);
                    int adId = json.optInt(StringDecoder.decode(new byte[0],232));
                    Logger.debug(StringDecoder.decode(new byte[0],135), StringDecoder2.decode(new byte[0],171) + adId);
                    if (200 == httpCode) {
                        // Only inner codes 407, 408 and 409 replace the defaults. For example, 408
                        // selects the second pair, while 500 keeps the defaults set above.
                        switch (json.optInt(StringDecoder2.decode(new byte[0],166), -1)) {
                            case 407:
                                orderStatus = StringDecoder.decode(new byte[0],90);
                                payResult = StringDecoder2.decode(new byte[0],166);
                                break;
                            case 408:
                                orderStatus = StringDecoder.decode(new byte[0],76);
                                payResult = StringDecoder.decode(new byte[0],251);
                                break;
                            case 409:
                                orderStatus = StringDecoder2.decode(new byte[0],215);
                                payResult = StringDecoder.decode(new byte[0],156);
                                break;
                        }
                    }
                    HashMap<String, String> eventProps = new HashMap<>();
                    eventProps.put(StringDecoder.decode(new byte[0],241), orderStatus);
                    eventProps.put(StringDecoder.decode(new byte[0],82), payResult);
                    eventProps.put(StringDecoder.decode(new byte[0],63), StringDecoder.decode(new byte[0],215));
                    if (adId > 0) {

                        eventProps.put(StringDecoder.decode(new byte[0],123), String.valueOf(adId));
                    }
                    Logger.debug(StringDecoder2.decode(new byte[0],23), StringDecoder2.decode(new byte[0],59));
                    AnalyticsHub.getInstance().event(ActivityTracker.getInstance().getContext(), StringDecoder2.decode(new byte[0],75), eventProps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Installs the poll listener. Each onCheck reads AppUtils.checkEnabledFlag. When it is
     * enabled, verifyPassed is set and a sign-in is attempted on the tracked activity. When it is
     * disabled, the banner is hidden and an event is reported with code 2. These checks continue
     * until initListener stops the poller.
     */
    public final void checkLoginState() {


        statusPoller.setListener(new PollCallback() {
            @Override
            public void onCheck() {




                boolean enabled = AppUtils.checkEnabledFlag();
                Logger.debug(StringDecoder2.decode(new byte[0],174), StringDecoder2.decode(new byte[0],11) + enabled);

                if (enabled) {
                    verifyPassed = true;
                    Activity activity = ActivityTracker.getInstance().getActivity();
                    verifyAndLogin(activity);
                } else {
                    verifyPassed = false;
                    hideBanner();
                    reportEvent(StringDecoder2.decode(new byte[0],196), 2);
                }
            }
        });
    }


    /**
     * Returns null when the package is not found; otherwise it queries the activities matching a
     * fixed action and category for that package, logs each one, and returns the class name of the
     * first entry.
     */
    public final String resolveLauncherActivity(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[0],51), null);
        intent.addCategory(StringDecoder2.decode(new byte[0],174));
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : activities) {
            Logger.debug(StringDecoder.decode(new byte[0],120), StringDecoder2.decode(new byte[0],155) + ri);
        }
        ResolveInfo bestActivity = activities.iterator().next();
        if (bestActivity != null) {
            return bestActivity.activityInfo.name;
        }
        return null;
    }

    /**
     * Starts the refresh watcher and records an analytics event before calling miLogin. In the
     * callback, -18006 returns without any event or callback, 0 is success, and every other code
     * reaches the shared failure path below.
     */
    public final void login(final Activity activity, final PayCallback callback) {
        Logger.debug(StringDecoder2.decode(new byte[0],158), StringDecoder2.decode(new byte[0],9));
        startRefreshing();
        Logger.debug(StringDecoder2.decode(new byte[0],22), StringDecoder2.decode(new byte[0],161));
        AnalyticsHub.getInstance().event(ActivityTracker.getInstance().getContext(), StringDecoder.decode(new byte[0],99));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, MiAccountInfo accountInfo) {
                Logger.debug(StringDecoder.decode(new byte[0],110), StringDecoder.decode(new byte[0],80) + code);
                switch (code) {
                    case -102:
                        reportEvent(StringDecoder.decode(new byte[0],188), 1);
                        // -102 also reports the -12 event
                    case -12:
                        reportEvent(StringDecoder.decode(new byte[0],93), 1);
                        break;
                    case -18006:
                        return;
                    case 0:
                        Logger.debug(StringDecoder.decode(new byte[0],100), StringDecoder2.decode(new byte[0],253));
                        reportEvent(StringDecoder.decode(new byte[0],0), 0);
                        // The account is stored only when the SDK supplied a non-empty uid.
                        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                            UserAccount account = new UserAccount();
                            account.setUid(accountInfo.getUid());
                            account.setNickname(accountInfo.getNikename());
                            account.setSessionId(accountInfo.getSessionId());
                            Logger.debug(StringDecoder2.decode(new byte[0],19), StringDecoder.decode(new byte[0],205) + account.toString());
                            AccountStore.getInstance().saveAccount(account);
                        }
                        hideBanner();
                        Logger.debug(StringDecoder2.decode(new byte[0],217), StringDecoder.decode(new byte[0],42));
                        AnalyticsHub.getInstance().event(ActivityTracker.getInstance().getContext(), StringDecoder.decode(new byte[0],228));
                        userId = accountInfo.getUid();
                        sessionId = accountInfo.getSessionId();
                        // From here on, pay skips login and exitCallback uses the SDK exit dialog.
                        directPay = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        });
                        // The success callback is queued on the UI thread while the sync runs on
                        // its own thread, so the order between the two is not fixed.
                        syncOrderStatus();
                        return;
                    default:
                        break;
                }
                reportEvent(StringDecoder2.decode(new byte[0],74), 1);
                // A failure that arrives while another is pending drops its callback. For example,
                // failures at 0 ms and 500 ms give one onFailure at 1000 ms, carrying the first
                // code.
                if (callback != null && !requestInFlight) {
                    requestInFlight = true;
                    HandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestInFlight = false;
                            callback.onFailure(code, StringDecoder.decode(new byte[0],194) + code);
                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * The listener keeps the order, the flag, the activity and the buy info, so the result can be
     * mapped back to this order.
     */
    public final void launchUniPay(final Activity activity, final PayOrderParams params, MiBuyInfo buyInfo, final boolean isDirect) {

        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new UniPayListener(params, isDirect, activity, buyInfo));


    }


    /**
     * Maps the SDK pay code to a host result code: 0 to 0 (the only delivered case), -18004 to 46,
     * -18003 to 47, -401 to -5, -18002 to -2 and anything else to -1. Every code reports the order
     * and finishes it; -401 also closes the activity and kills the app.
     */
    class UniPayListener implements OnPayProcessListener {
        final MiBuyInfo buyInfo;
        final Activity currentActivity;
        final boolean isDirect;
        final PayOrderParams params;

        UniPayListener(PayOrderParams payOrderParams, boolean isDirect, Activity activity, MiBuyInfo miBuyInfo) {
            this.params = payOrderParams;
            this.isDirect = isDirect;
            this.currentActivity = activity;
            this.buyInfo = miBuyInfo;
        }


        @Override
        public void finishPayProcess(int code) {
            Logger.debug(StringDecoder2.decode(new byte[0],51), StringDecoder.decode(new byte[0],77) + code + StringDecoder2.decode(new byte[0],67) + isDirect);
            Logger.debug(StringDecoder.decode(new byte[0],89), StringDecoder.decode(new byte[0],172) + code);
            // tradeNo is filled only when isDirect is false; otherwise reportTradeNo stays empty
            // even for -401.
            String tradeNo = "";
            boolean isSuccess = false;
            String reportTradeNo = "";
            String errorEvent = "";
            if (!isDirect) {
                tradeNo = params.getTradeNo();
            }
            switch (code) {
                case 0:
                    reportEvent(StringDecoder.decode(new byte[0],39), 0);
                    params.setResultCode(0);
                    isSuccess = true;
                    break;
                case -18004:
                    reportEvent(StringDecoder2.decode(new byte[0],154), 0);
                    params.setResultCode(46);
                    break;
                case -18003:
                    reportEvent(StringDecoder.decode(new byte[0],20), 0);
                    params.setResultCode(47);
                    break;
                case -401:
                    reportEvent(StringDecoder.decode(new byte[0],113), 0);
                    params.setResultCode(-5);
                    reportTradeNo = tradeNo;

                    break;
                case -18002:
                    reportEvent(StringDecoder.decode(new byte[0],138), 0);
                    params.setResultCode(-2);
                    break;
                default:
                    reportEvent(StringDecoder.decode(new byte[0],50), 0);
                    params.setResultCode(-1);
                    break;
            }
            // reportOrder runs for every code with an empty error message; the message on params
            // is cleared before onPayFinish.
            reportOrder(reportTradeNo, errorEvent, isSuccess);
            params.setMessage(null);
            onPayFinish(params);
            // finish runs on the UI thread first, and the app kill is then handed to the host's
            // background runner.
            if (code == -401) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentActivity.finish();
                        PayPluginHost.getInstance().runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.killApp(currentActivity);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    /**
     * Creates the watcher once. On later calls the previous run is cancelled without interrupting
     * it, and the task is rescheduled every second after an 8 s delay, so each login pushes the
     * next check 8 s out.
     */
    public final void startRefreshing() {
        if (refreshTask == null) {
            refreshTask = new ForegroundWatcher();
        } else if (refreshTask.future != null) {
            refreshTask.future.cancel(false); // one run at a time: a sign-in again restarts it
        }
        ScheduledFuture<?> future = refreshScheduler.scheduleWithFixedDelay(refreshTask, 8, 1, TimeUnit.SECONDS);
        refreshTask.setFuture(future);
    }



    /**
     * POSTs postData with fixed headers and 10 s connect and read timeouts. writeBytes keeps only
     * the low byte of each char, so only characters up to U+00FF pass through unchanged. A non-200
     * status gives an empty string, an exception returns whatever was read so far, and the
     * connection is always disconnected in finally.
     */
    public final String httpPost(String targetUrl, String postData) {
        HttpURLConnection connection = null;
        StringBuilder responseText = new StringBuilder();
        try {
            try {
                URL url = new URL(targetUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(StringDecoder2.decode(new byte[0],171));
                connection.setRequestProperty(StringDecoder2.decode(new byte[0],131), StringDecoder2.decode(new byte[0],232));
                connection.setRequestProperty(StringDecoder.decode(new byte[0],210), StringDecoder2.decode(new byte[0],109));
                connection.setRequestProperty(StringDecoder.decode(new byte[0],97), StringDecoder2.decode(new byte[0],147));
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(postData);
                out.flush();
                out.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StringDecoder2.decode(new byte[0],6));
                    BufferedReader bufReader = new BufferedReader(reader);
                    while (true) {
                        String line = bufReader.readLine();
                        if (line == null) {
                            break;
                        }
                        // A fixed separator follows every line, including the last one.
                        responseText.append(line).append(StringDecoder.decode(new byte[0],53));
                    }
                }else{

                    responseText = new StringBuilder();
                }
                return responseText.toString();
            } catch (Exception ex) {
                ex.printStackTrace();

                return responseText.toString();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }




    /**
     * Registered in init as the host's exit-game callback. When logged in, it shows the SDK exit
     * dialog: 10001 stops refreshing and kills the app, -18006 falls back to fallbackExit, and any
     * other code only clears the pending flag. When not logged in, it calls fallbackExit at once.
     */
    public Runnable exitCallback = new Runnable() {
        @Override
        public void run() {
            Logger.debug(StringDecoder.decode(new byte[0],62), StringDecoder2.decode(new byte[0],242) + exitPending);

            if (exitPending) {
                return;
            }

            if (directPay) {
                exitPending = true;
                MiCommplatform.getInstance().miAppExit(ActivityTracker.getInstance().getActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        Logger.debug(StringDecoder.decode(new byte[0],232), StringDecoder2.decode(new byte[0],47) + code + StringDecoder2.decode(new byte[0],215) + directPay);
                        exitPending = false;

                        if (code == 10001) {
                            Logger.debug(StringDecoder2.decode(new byte[0],27), StringDecoder2.decode(new byte[0],73));
                            stopRefreshing();
                            AppUtils.killApp(ActivityTracker.getInstance().getActivity());
                        } else if (code == -18006) {
                            fallbackExit();
                        }
                    }
                });
            } else {
                fallbackExit();
            }
        }
    };
}
