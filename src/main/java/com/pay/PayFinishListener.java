/*
 * Maps the payment SDK's result code to an order outcome and hands the order to
 * MiPayChannel.onPayFinish. Code 0 records result 0 and also reports the order; -18004 and -12
 * record result 2; -102 with retryLogin set starts a login whose PayFinishCallback retries the
 * payment; every other case records result 1. The fields are public so PayFinishCallback can
 * repeat the payment call.
 */
package com.pay;

import android.app.Activity;

import com.game.pay.MiPayChannel;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import app.ad.sdk.core.text.StringDecoder;
import app.ad.sdk.core.text.StringDecoder2;
import app.config.net.util.loader.Logger;
import app.config.xml.parsing.PayOrderParams;

/**
 * 小米支付 - 支付回调处理
 */
public class PayFinishListener implements OnPayProcessListener {
    public final Activity activity;
    public final MiPayChannel channel;
    public final PayOrderParams order;
    public final MiBuyInfo info;
    //是否需要重新调用登录
    public final boolean retryLogin;

    /**
     * PayFinishCallback passes false to launchUniPay on its retry, so a second -102 is not met
     * with another login.
     */
    public PayFinishListener(MiPayChannel channel, PayOrderParams order, boolean retryLogin, Activity activity, MiBuyInfo info) {
        this.channel = channel;
        this.order = order;
        this.retryLogin = retryLogin;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void finishPayProcess(int code) {
        Logger.debug(StringDecoder2.decode(new byte[]{}, 250), StringDecoder2.decode(new byte[]{}, 176) + code);
        switch (code) {
            case 0:
                order.setMessage(StringDecoder.decode(new byte[]{}, 92));
                order.setResultCode(0);
                channel.onPayFinish(order);
                channel.reportOrder(order.getDescription(), StringDecoder2.decode(new byte[]{}, 232), true);
                break;
            case -18004:
            case -12:
                order.setMessage(StringDecoder2.decode(new byte[]{}, 127));
                order.setResultCode(2);
                channel.onPayFinish(order);
                break;
            case -102:
                if (retryLogin) {
                    //尝试重新登录
                    channel.login(activity, new PayFinishCallback(this));
                    break;
                }
            default:
                order.setMessage(StringDecoder.decode(new byte[]{}, 250));
                order.setResultCode(1);
                channel.onPayFinish(order);
                break;
        }
    }
}
