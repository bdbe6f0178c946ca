package com.sdk.pay;

import app.config.net.util.loader.EventLogger;
import app.config.xml.parsing.OrderDataLoader;

/** Takes an order written as JSON to the pay order loader. */
public class PayBridge {

    public static void startPay(String json) {
        OrderDataLoader.getInstance().orderPay(EventLogger.parseStringMap(json));
    }
}
