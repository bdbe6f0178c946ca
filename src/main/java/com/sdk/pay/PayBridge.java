package com.sdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.config.xml.parsing.OrderDataLoader;

/** Takes an order written as JSON to the pay order loader. */
public class PayBridge {

    public static void startPay(String json) {
        HashMap<String, String> order = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                order.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderDataLoader.getInstance().orderPay(order);
    }
}
