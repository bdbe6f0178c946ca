package app.config.xml.parsing;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.plugin.base.BasePayPlugin;

import java.util.HashMap;

import app.config.runtime.activity.tracker.ActivityTracker;

/**
 * Creates the pay plug-ins, finds them by pay type, and hands each finished order to the result listener.
 */
public class PayManager {

    public static PayManager instance;

    public final HashMap<Integer, BasePayPlugin> plugins = new HashMap<>();
    public final HashMap<String, FrameLayout> containers = new HashMap<>();
    public BasePayPlugin.OnBasePayFinishListener resultListener;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** Creates, registers and starts each pay plug-in the program ships. */
    public void init(Context context) {
        for (BasePayPlugin plugin : new BasePayPlugin[]{new com.game.pay.MiPayChannel(), new com.pay.dialog.OrderPayChannel()}) {
            registerPlugin(plugin);
            plugin.init(context);
        }
    }

    public void registerPlugin(BasePayPlugin plugin) {
        plugins.put(plugin.getPayType(), plugin);
    }

    public BasePayPlugin findPayPlugin(int payType) {
        return plugins.get(payType);
    }

    /** Pays the order with the plug-in of its pay type; an order no plug-in takes finishes with -2. */
    public void pay(Activity activity, PayOrderParams params) {
        BasePayPlugin plugin = findPayPlugin(params.getPayType());
        if (plugin == null) {
            params.setResultCode(-2);
            onPayFinish(params);
            return;
        }
        plugin.pay(activity, params);
    }

    public void setResultListener(BasePayPlugin.OnBasePayFinishListener listener) {
        resultListener = listener;
    }

    public void onPayFinish(PayOrderParams params) {
        if (resultListener != null) {
            resultListener.onPayFinish(params);
        }
    }

    /** The overlay layer under this key on the current activity, added over its content when missing. */
    public FrameLayout getOrCreateContainer(String key) {
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        FrameLayout container = containers.get(key);
        if (container != null && container.getContext() == activity) {
            return container;
        }
        container = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.put(key, container);
        return container;
    }
}
