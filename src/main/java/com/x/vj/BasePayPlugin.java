package com.x.vj;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import app.config.xml.parsing.PayManager;
import app.config.xml.parsing.PayOrderParams;

/**
 * Base of the pay plug-ins: init state, fee info, and the finish that hands an order's result on.
 */
public abstract class BasePayPlugin {

    public interface OnBasePayFinishListener {
        void onPayFinish(PayOrderParams params);
    }

    public boolean inited = false;
    public Properties feeInfo = new Properties();
    public OnBasePayFinishListener onBasePayFinish;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayOrderParams params);

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public boolean isInited() {
        return inited;
    }

    /** Loads the plug-in's fee file from the assets; false when it can't be read. */
    public boolean initFeeInfo(Context context) {
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            feeInfo.load(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onInitFinish() {
        inited = true;
    }

    public void setOnBasePayFinish(OnBasePayFinishListener listener) {
        onBasePayFinish = listener;
    }

    /** Hands the finished order to the listener set on this plug-in and to the manager's result listener. */
    public void onPayFinish(PayOrderParams params) {
        params.applyPayPlugin(this);
        if (onBasePayFinish != null) {
            onBasePayFinish.onPayFinish(params);
        }
        PayManager.getInstance().onPayFinish(params);
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
