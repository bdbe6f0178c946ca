package com.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sdk.pay.PayBridge;
import com.deviceinfo.DeviceInfo;
import com.daltano.wgf.AnalyticsHub;
import com.plugin.base.BasePayPlugin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.xml.parsing.PayOrderParams;
import app.config.xml.parsing.OrderDataLoader;
import app.config.xml.parsing.PayManager;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.EventLogger;
import app.config.xml.parsing.MessageDialog;
import app.config.net.core.util.ActivityTracker;
import app.common.core.util.codec.StringDecoder;
import app.common.core.util.codec.StringDecoder2;

public class OrderPayChannel extends BasePayPlugin {
    public static final String NULL_TEXT = null;
    public static final int PAY_ATTRIBUTE = 2;
    public static final int PAY_TYPE = 13;

    @Override
    public String getFeeInfoFileName() {
        return StringDecoder2.decode(new byte[]{}, 25);
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    @Override
    public boolean init(Context context) {
        if (isInited()) {
            return true;
        }
        if (initFeeInfo(context)) {
            PayManager.getInstance().registerPlugin(this);
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void pay(final Activity activity, final PayOrderParams payParams) {
        if (!isInited()) {
            payParams.setResultCode(-2);
            onPayFinish(payParams);
            return;
        }
        MessageDialog messageDialog = buildPayDialog(payParams);
        boolean isPayViaChannel11 = startPayViaChannel11(messageDialog, payParams);
        boolean isPayViaChannel10 = startPayViaChannel10(messageDialog, payParams);
        String payStateMessage = StringDecoder.decode(new byte[]{}, 176)
                + isPayViaChannel11
                + StringDecoder.decode(new byte[]{}, 196)
                + isPayViaChannel10;
        Logger.debug(StringDecoder.decode(new byte[]{}, 136), payStateMessage);
        if (isPayViaChannel11 && isPayViaChannel10) {
            messageDialog.show();
            HashMap<String, String> orderTempInfo = OrderDataLoader.getInstance().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                HashMap eventParams = new HashMap();
                eventParams.put(StringDecoder.decode(new byte[]{}, 46), DeviceInfo.getDeviceId());
                eventParams.put(StringDecoder.decode(new byte[]{}, 147), DeviceInfo.getCpPackageName());
                eventParams.put(StringDecoder2.decode(new byte[]{}, 190), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 166)));
                eventParams.put(StringDecoder2.decode(new byte[]{}, 142), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 244)));
                eventParams.put(StringDecoder2.decode(new byte[]{}, 12), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 30)));
                eventParams.put(StringDecoder2.decode(new byte[]{}, 3), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 94)));
                eventParams.put(StringDecoder2.decode(new byte[]{}, 142), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 191)));
                String extraParams = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 253));
                if (!(extraParams == null || extraParams.length() <= 0)) {
                    try {
                        eventParams.putAll(EventLogger.parseParams(extraParams));
                    } catch (Exception exception) {
                        String errorMessage = StringDecoder.decode(new byte[]{}, 236)
                                + exception.toString();
                        Logger.debug(StringDecoder2.decode(new byte[]{}, 113), errorMessage);
                    }
                }
                AnalyticsHub.getInstance().event(
                        ActivityTracker.getInstance().getContext(),
                        StringDecoder2.decode(new byte[]{}, 62),
                        eventParams);
            }
        } else if (isPayViaChannel11 || isPayViaChannel10) {
            // Only one channel is available: hand the order to the pay bridge directly.
            PayBridge.startPay(buildPayJson(payParams, !isPayViaChannel11 ? 10 : 11));
        } else {
            payParams.setResultCode(-2);
            onPayFinish(payParams);
        }
    }

    public final MessageDialog buildPayDialog(final PayOrderParams payParams) {
        final MessageDialog customDialog = new MessageDialog(
                ActivityTracker.getInstance().getContext(),
                payParams.getCount(),
                payParams.getTradeNo());
        customDialog.setCancelable(false);
        customDialog.setTitle(StringDecoder2.decode(new byte[]{}, 56));
        if (customDialog.getWindow() == null) {
            return null;
        }
        Window window = customDialog.getWindow();
        Resources resources = ActivityTracker.getInstance().getContext().getResources();
        String packageName = DeviceInfo.getPackageName();
        ImageView cancelView = window.findViewById(
                resources.getIdentifier(
                        StringDecoder.decode(new byte[]{}, 16),
                        StringDecoder.decode(new byte[]{}, 76),
                        packageName));
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> orderTempInfo = OrderDataLoader.getInstance().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        HashMap eventParams = new HashMap();
                        eventParams.put(StringDecoder2.decode(new byte[]{}, 151), DeviceInfo.getDeviceId());
                        eventParams.put(StringDecoder2.decode(new byte[]{}, 251), DeviceInfo.getCpPackageName());
                        eventParams.put(StringDecoder2.decode(new byte[]{}, 63), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 185)));
                        eventParams.put(StringDecoder2.decode(new byte[]{}, 121), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 108)));
                        eventParams.put(StringDecoder.decode(new byte[]{}, 198), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 67)));
                        eventParams.put(StringDecoder.decode(new byte[]{}, 231), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 54)));
                        eventParams.put(StringDecoder2.decode(new byte[]{}, 45), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 216)));
                        eventParams.put(StringDecoder.decode(new byte[]{}, 88), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 165)));
                        String extraParams = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 102));
                        if (!(extraParams == null || extraParams.length() <= 0)) {
                            try {
                                eventParams.putAll(EventLogger.parseParams(extraParams));
                            } catch (Exception exception) {
                                String errorMessage = StringDecoder2.decode(new byte[]{}, 224)
                                        + exception.toString();
                                Logger.debug(StringDecoder.decode(new byte[]{}, 242), errorMessage);
                            }
                        }
                        AnalyticsHub.getInstance().event(
                                ActivityTracker.getInstance().getContext(),
                                StringDecoder.decode(new byte[]{}, 75),
                                eventParams);
                    }
                    payParams.setResultCode(2);
                    OrderPayChannel.this.onPayFinish(payParams);
                    customDialog.dismiss();
                }
            });
        } else {
            // Look the cancel view up again under a second identifier.
            Window fallbackWindow = customDialog.getWindow();
            Resources fallbackResources = ActivityTracker.getInstance().getContext().getResources();
            String fallbackPackageName = DeviceInfo.getPackageName();
            ImageView fallbackCancelView = fallbackWindow.findViewById(
                    fallbackResources.getIdentifier(
                            StringDecoder.decode(new byte[]{}, 93),
                            StringDecoder.decode(new byte[]{}, 187),
                            fallbackPackageName));
            Logger.debugText(StringDecoder2.decode(new byte[]{}, 46),
                    StringDecoder2.decode(new byte[]{}, 31));
            if (fallbackCancelView != null) {
                fallbackCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debugText(StringDecoder2.decode(new byte[]{}, 192),
                                StringDecoder.decode(new byte[]{}, 197));
                        HashMap<String, String> orderTempInfo = OrderDataLoader.getInstance().getOrderTempInfo();
                        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                            HashMap eventParams = new HashMap();
                            eventParams.put(StringDecoder2.decode(new byte[]{}, 121), DeviceInfo.getDeviceId());
                            eventParams.put(StringDecoder.decode(new byte[]{}, 121), DeviceInfo.getCpPackageName());
                            eventParams.put(StringDecoder.decode(new byte[]{}, 56), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 79)));
                            eventParams.put(StringDecoder.decode(new byte[]{}, 142), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 239)));
                            eventParams.put(StringDecoder2.decode(new byte[]{}, 40), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 52)));
                            eventParams.put(StringDecoder2.decode(new byte[]{}, 23), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 51)));
                            eventParams.put(StringDecoder2.decode(new byte[]{}, 241), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 123)));
                            eventParams.put(StringDecoder.decode(new byte[]{}, 100), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 38)));
                            String extraParams = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 61));
                            if (!(extraParams == null || extraParams.length() <= 0)) {
                                try {
                                    eventParams.putAll(EventLogger.parseParams(extraParams));
                                } catch (Exception exception) {
                                    String errorMessage = StringDecoder.decode(new byte[]{}, 174)
                                            + exception.toString();
                                    Logger.debug(StringDecoder.decode(new byte[]{}, 86), errorMessage);
                                }
                            }
                            AnalyticsHub.getInstance().event(
                                    ActivityTracker.getInstance().getContext(),
                                    StringDecoder.decode(new byte[]{}, 108),
                                    eventParams);
                        }
                        payParams.setResultCode(2);
                        OrderPayChannel.this.onPayFinish(payParams);
                        customDialog.dismiss();
                    }
                });
            }
        }
        customDialog.setProgress(payParams.getAmount());
        return customDialog;
    }

    // Serializes the order for the pay bridge; fields written before a JSON error are kept.
    public final String buildPayJson(PayOrderParams payOrderParams, int payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, 6), payOrderParams.getMode());
            jsonObject.put(StringDecoder.decode(new byte[]{}, 151), payOrderParams.getCount());
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 102), payOrderParams.getTradeNo());
            jsonObject.put(StringDecoder.decode(new byte[]{}, 6), payType);
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 177), payOrderParams.getCallbackUrl());
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 220), payOrderParams.getNonce());
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 240), payOrderParams.getPayload());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public final boolean startPayViaChannel11(MessageDialog dialog, final PayOrderParams payParams) {
        BasePayPlugin basePayPlugin = PayManager.getInstance().findPayPlugin(11);
        if (basePayPlugin == null || !basePayPlugin.isInited()) {
            return false;
        }
        basePayPlugin.setOnBasePayFinish(new BasePayPlugin.OnBasePayFinishListener() {
            @Override
            public void onPayFinish(PayOrderParams payOrderParams) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final PayOrderParams payOrderParams = new PayOrderParams(PayOrderParams.toParamMap(payParams));
        payOrderParams.setVersion(2);
        payOrderParams.setPayType(11);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap map = new HashMap();
                map.put(StringDecoder2.decode(new byte[]{}, 176), payOrderParams.getMode());
                map.put(StringDecoder.decode(new byte[]{}, 120), payOrderParams.getCount());
                map.put(StringDecoder.decode(new byte[]{}, 11), payParams.getTradeNo());
                map.put(StringDecoder.decode(new byte[]{}, 136), payOrderParams.getPayType());
                map.put(StringDecoder2.decode(new byte[]{}, 113), payOrderParams.getNonce());
                map.put(StringDecoder2.decode(new byte[]{}, 194), payOrderParams.getPayload());
                HashMap<String, String> extras = payOrderParams.getExtras();
                if (!(extras == null || extras.isEmpty())) {
                    for (String key : extras.keySet()) {
                        map.put(key, extras.get(key));
                    }
                }
                OrderDataLoader.getInstance().orderPay(map);
                HashMap<String, String> orderTempInfo = OrderDataLoader.getInstance().getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap eventParams = new HashMap();
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 142), DeviceInfo.getDeviceId());
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 235), DeviceInfo.getCpPackageName());
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 176), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 237)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 190), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 200)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 127), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 118)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 133), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 118)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 251), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 194)));
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 202), String.valueOf(11));
                    String extraParams = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 175));
                    if (!(extraParams == null || extraParams.length() <= 0)) {
                        try {
                            eventParams.putAll(EventLogger.parseParams(extraParams));
                        } catch (Exception exception) {
                            String errorMessage = StringDecoder.decode(new byte[]{}, 10)
                                    + exception.toString();
                            Logger.debug(StringDecoder2.decode(new byte[]{}, 248), errorMessage);
                        }
                    }
                    AnalyticsHub.getInstance().event(
                            ActivityTracker.getInstance().getContext(),
                            StringDecoder2.decode(new byte[]{}, 195),
                            eventParams);
                }
            }
        });
        return true;
    }

    public final boolean startPayViaChannel10(MessageDialog dialog, final PayOrderParams payParams) {
        BasePayPlugin basePayPlugin = PayManager.getInstance().findPayPlugin(10);
        if (basePayPlugin == null || !basePayPlugin.isInited()) {
            return false;
        }
        basePayPlugin.setOnBasePayFinish(new BasePayPlugin.OnBasePayFinishListener() {
            @Override
            public void onPayFinish(PayOrderParams payOrderParams) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final PayOrderParams payOrderParams = new PayOrderParams(PayOrderParams.toParamMap(payParams));
        payOrderParams.setVersion(2);
        payOrderParams.setPayType(10);
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap map = new HashMap();
                map.put(StringDecoder.decode(new byte[]{}, 189), payOrderParams.getMode());
                map.put(StringDecoder2.decode(new byte[]{}, 155), payOrderParams.getCount());
                map.put(StringDecoder2.decode(new byte[]{}, 124), payParams.getTradeNo());
                map.put(StringDecoder.decode(new byte[]{}, 31), payOrderParams.getPayType());
                map.put(StringDecoder2.decode(new byte[]{}, 45), payOrderParams.getNonce());
                map.put(StringDecoder2.decode(new byte[]{}, 11), payOrderParams.getPayload());
                HashMap<String, String> extras = payOrderParams.getExtras();
                if (!(extras == null || extras.isEmpty())) {
                    for (String key : extras.keySet()) {
                        map.put(key, extras.get(key));
                    }
                }
                OrderDataLoader.getInstance().orderPay(map);
                HashMap<String, String> orderTempInfo = OrderDataLoader.getInstance().getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap eventParams = new HashMap();
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 137), DeviceInfo.getDeviceId());
                    eventParams.put(StringDecoder.decode(new byte[]{}, 192), DeviceInfo.getCpPackageName());
                    eventParams.put(StringDecoder.decode(new byte[]{}, 92), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 115)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 28), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 44)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 247), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 119)));
                    eventParams.put(StringDecoder2.decode(new byte[]{}, 128), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 35)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 83), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 134)));
                    eventParams.put(StringDecoder.decode(new byte[]{}, 23), String.valueOf(10));
                    String extraParams = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 217));
                    if (!(extraParams == null || extraParams.length() <= 0)) {
                        try {
                            eventParams.putAll(EventLogger.parseParams(extraParams));
                        } catch (Exception exception) {
                            String errorMessage = StringDecoder2.decode(new byte[]{}, 45)
                                    + exception.toString();
                            Logger.debug(StringDecoder2.decode(new byte[]{}, 49), errorMessage);
                        }
                    }
                    AnalyticsHub.getInstance().event(
                            ActivityTracker.getInstance().getContext(),
                            StringDecoder.decode(new byte[]{}, 57),
                            eventParams);
                }
            }
        });
        return true;
    }
}
