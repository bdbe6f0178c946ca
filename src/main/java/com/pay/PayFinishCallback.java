/*
 * Login result handler made by PayFinishListener after a -102 payment result: a successful login
 * launches the same payment again with retry off, and a failed login closes the order with result
 * code 1.
 */
package com.pay;

import com.game.pay.MiPayChannel;

import app.ad.sdk.core.text.StringDecoder2;

public class PayFinishCallback implements  MiPayChannel. PayCallback {
    public final PayFinishListener payListener;

    public PayFinishCallback( PayFinishListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onSuccess(String userId) {
        //重新登录成功，重新调用支付方法，但不要继续尝试调用登录方法，避免死循环
        payListener.channel.launchUniPay(payListener.activity, payListener.order, payListener.info, false);
    }

    @Override
    public void onFailure(int resultCode, String message) {
        //失败了，不要再处理了
        payListener.order.setMessage( StringDecoder2.decode(new byte[]{}, 14));
        payListener.order.setResultCode(1);
        payListener.channel.onPayFinish(payListener.order);
    }
}
