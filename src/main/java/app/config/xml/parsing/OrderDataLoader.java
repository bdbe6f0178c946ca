package app.config.xml.parsing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.plugin.base.BasePayPlugin;

import java.util.HashMap;
import java.util.Map;

import app.config.runtime.activity.tracker.ActivityTracker;

/**
 * The pay order loader: takes the program's lifecycle to the pay plug-ins, pays order maps and runs the exit flow.
 */
public class OrderDataLoader {

    public static OrderDataLoader instance;

    public HashMap<String, String> orderTempInfo = new HashMap<>();
    public Runnable openExitGameCallback;

    public static synchronized OrderDataLoader getInstance() {
        if (instance == null) {
            instance = new OrderDataLoader();
        }
        return instance;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    /** Creates the pay plug-ins once. */
    public void init(Context context) {
        if (PayManager.getInstance().plugins.isEmpty()) {
            PayManager.getInstance().init(context);
        }
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        for (BasePayPlugin plugin : PayManager.getInstance().plugins.values()) {
            plugin.onResume(activity);
        }
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void activityOnPause(Activity activity) {
        for (BasePayPlugin plugin : PayManager.getInstance().plugins.values()) {
            plugin.onPause(activity);
        }
    }

    public HashMap<String, String> getOrderTempInfo() {
        return orderTempInfo;
    }

    /** Pays an order given as a key/value map (values are taken as text). */
    public void orderPay(HashMap<String, ?> data) {
        HashMap<String, String> order = new HashMap<>();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            order.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        orderTempInfo = order;
        PayManager.getInstance().pay(ActivityTracker.getInstance().getActivity(), new PayOrderParams(order));
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** The program's exit request: the plug-in's exit flow when one is set, else the plain exit. */
    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        } else {
            PayPluginHost.getInstance().exitApp();
        }
    }
}
