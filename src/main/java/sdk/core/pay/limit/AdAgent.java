/*
 * Decides whether a payment of a given amount may go ahead by comparing it against per-level
 * single and cumulative caps, and shows a blocking dialog when it may not. init must run first to
 * open the preferences and load the running total. recordPay then adds each successful payment to
 * that total, and resetDailyCount clears it when the stored timestamp falls in a different month.
 * When PayBridge.payCallback is set, its amount replaces the local total before each check and
 * after each recorded payment.
 */
package sdk.core.pay.limit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ConfigManager;

import java.text.DecimalFormat;
import java.util.Calendar;

import sdk.core.base.common.pay.PayBridge;
import sdk.core.base.common.pay.callback.PayCallback;
import app.config.net.util.loader.LogUtil;
import app.config.net.util.loader.MainThreadRunner;
import app.config.net.util.loader.PrefsStore;
import app.config.net.util.loader.AdSdkProvider;
import app.config.xml.parsing.PayOrderParams;
import sdk.core.base.runtime.config.FeatureSwitch;
import app.bootstrap.ActivityHolder;
import sdk.res.strings.codec.table.PrimaryStrings;
import sdk.res.strings.codec.table.SecondaryStrings;

public class AdAgent {

    /**
     * Cached level read from preferences; -1 means not yet loaded, so checkLimit reads it only
     * once per instance.
     */
    public int application = -1;
    /**
     * Running paid total in hundredths, shown divided by 100, so 20000 displays as 200.
     */
    public int getOrCreateContainer = 0;

    /**
     * Preferences opened in init; the other methods dereference it, so calling them before init
     * throws.
     */
    public SharedPreferences containerCache = null;

    /**
     * Returns true when the payment is refused and a dialog was shown, false when it may proceed.
     */
    public boolean checkLimit(int count) {
        String imei = ConfigManager.getValue(PrimaryStrings.decode(new byte[]{}, 124));
        // With no configured value, or the matching one, and the feature switch off, no limit
        // applies at all.
        if ((imei == null || imei.equalsIgnoreCase(PrimaryStrings.decode(new byte[]{}, 122)))
                && !FeatureSwitch.getInstance().isEnabled()) {
            return false;
        }
        // Any failure from the callback is swallowed, so the locally held total is kept.
        try {
            PayCallback payCallback = PayBridge.payCallback;
            if (payCallback != null) {
                getOrCreateContainer = payCallback.getAmount();
            }
        } catch (Throwable ignore) {
        }
        if (application == -1) {
            String appString;
            String appInteger;
            // The key and default used to read the level depend on whether this other preference
            // is empty.
            if (TextUtils.isEmpty(PrefsStore.getString(SecondaryStrings.decode(new byte[]{}, 50), ""))) {
                appString = PrimaryStrings.decode(new byte[]{}, 62);
                appInteger = SecondaryStrings.decode(new byte[]{}, 129);
            } else {
                appString = PrimaryStrings.decode(new byte[]{}, 89);
                appInteger = PrimaryStrings.decode(new byte[]{}, 39);
            }
            // A non-numeric stored value makes parseInt throw out of checkLimit.
            application = Integer.parseInt(PrefsStore.getString(appString, appInteger));
        }
        int price = count;
        String msg = PrimaryStrings.decode(new byte[]{}, 189) + getOrCreateContainer + PrimaryStrings.decode(new byte[]{}, 48) + application;

        LogUtil.debugText(SecondaryStrings.decode(new byte[]{}, 151), msg);
        String tip;
        // Levels below 8 take no limit branch, so they always reach the dialog and are refused.
        if (application < 0) {
            tip = SecondaryStrings.decode(new byte[]{}, 63);
        } else if (application < 8) {
            tip = PrimaryStrings.decode(new byte[]{}, 39);
        } else if (application < 16) {
            // 等级 8-15：单次上限 5000，累计上限 20000
            if (price <= 5000 && getOrCreateContainer + price <= 20000) {
                return false;
            }
            int restCount = 20000 - getOrCreateContainer;
            // The total can already exceed the cap, so the remainder is clamped to avoid a
            // negative figure.
            if (restCount < 0) {
                restCount = 0;
            }
            String content = new DecimalFormat(SecondaryStrings.decode(new byte[]{}, 14)).format(restCount / 100f);
            tip = PrimaryStrings.decode(new byte[]{}, 61) + content + PrimaryStrings.decode(new byte[]{}, 83);
        } else {
            // 等级 16-17：单次上限 10000，累计上限 40000；18 及以上不限制
            if (application >= 18 || price <= 10000 && getOrCreateContainer + price <= 40000) {
                return false;
            }
            int restCount = 40000 - getOrCreateContainer;
            if (restCount < 0) {
                restCount = 0;
            }
            String content = new DecimalFormat(PrimaryStrings.decode(new byte[]{}, 183)).format(restCount / 100f);
            tip = SecondaryStrings.decode(new byte[]{}, 162) + content + PrimaryStrings.decode(new byte[]{}, 15);
        }
        showMessageDialog(tip);
        return true;
    }

    /**
     * Compares only the MONTH field of now and of the stored time, so the total is cleared when
     * the calendar month differs.
     */
    public void resetDailyCount() {
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);

        // 读取上次记录的时间
        calendar.setTimeInMillis(containerCache.getLong(PrimaryStrings.decode(new byte[]{}, 241), time));

        if (month != calendar.get(Calendar.MONTH)) {
            containerCache.edit().putInt(SecondaryStrings.decode(new byte[]{}, 42), 0).apply();
            getOrCreateContainer = 0;
        }
    }

    public void init(String tag) {
        Context context = ActivityHolder.getInstance().getApplication().getApplicationContext();
        containerCache = context.getSharedPreferences(tag, Context.MODE_PRIVATE);

        // Loads the persisted total before the month check, which may zero it again.
        getOrCreateContainer = containerCache.getInt(PrimaryStrings.decode(new byte[]{}, 244), 0);

        resetDailyCount();
    }

    public void recordPay(PayOrderParams params) {
        resetDailyCount();
        // Only state 0 is counted; other states leave the total and timestamp untouched.
        if (params.getState() == 0) {
            addCount(params.getCount());

            // This timestamp is what resetDailyCount later compares against.
            containerCache.edit().putLong(SecondaryStrings.decode(new byte[]{}, 166), System.currentTimeMillis()).apply();
            try {
                PayCallback payCallback = PayBridge.payCallback;
                if (payCallback != null) {
                    payCallback.recordCount(params.getCount());
                    // Resyncs the local total with the callback's amount after recording,
                    // overriding the addCount result.
                    getOrCreateContainer = PayBridge.payCallback.getAmount();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    public void addCount(int addCount) {
        // Updates memory first so getCount writes the new value. The second write adds to a
        // separately stored total read through getStoredTotal.
        getOrCreateContainer += addCount;
        containerCache.edit().putInt(PrimaryStrings.decode(new byte[]{}, 137), getCount()).apply();
        containerCache.edit().putInt(SecondaryStrings.decode(new byte[]{}, 240), getStoredTotal() + addCount).apply();
    }

    public int getCount() {
        return getOrCreateContainer;
    }

    public int getStoredTotal() {
        return containerCache.getInt(SecondaryStrings.decode(new byte[]{}, 111), 0);
    }

    public final void showMessageDialog(final String message) {
        // Posted to the main thread because checkLimit may run off the UI thread.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                final Dialog builder = new Dialog(ActivityHolder.getInstance().getContext(), 2131690236);
                builder.setCancelable(true);
                // Back can dismiss the dialog, but touches outside it cannot.
                builder.setCanceledOnTouchOutside(false);
                final Window window = builder.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if (layoutParams != null) {
                        // 设置窗口高度为包裹内容
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // 设置窗口宽度为包裹内容
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    window.setAttributes(layoutParams);
                }
                View view = LayoutInflater.from(ActivityHolder.getInstance().getContext()).inflate(2131493303, null);
                TextView messageTv = (TextView) view.findViewById(2131297691);
                TextView submitTv = (TextView) view.findViewById(2131297678);
                LinearLayout rootView = (LinearLayout) view;
                int screenWidth = AdSdkProvider.getScreenSize(ActivityHolder.getInstance().getContext()).getFirst();
                // Content width is four fifths of the screen, e.g. 1080 gives 864; -2 is
                // WRAP_CONTENT height.
                builder.setContentView(rootView, new LinearLayout.LayoutParams((screenWidth * 4) / 5, -2));
                submitTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.cancel();
                    }
                });
                messageTv.setText(message);
                builder.show();
            }
        });
    }
}
