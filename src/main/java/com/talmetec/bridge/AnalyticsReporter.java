/*
 * Static facade that forwards analytics calls to the AnalyticsHub singleton. Most methods pass
 * their arguments straight through. The event methods also supply the context of
 * AppSession.current(), so a current session must exist when they are called. logEventFromJson and
 * logFirstLaunchEvents reshape their input before handing it on: the first turns a flat JSON
 * object into a string map through parseJsonToMap, and the second keeps only the keys of its map.
 */
package com.talmetec.bridge;

import android.text.TextUtils;

import com.daltano.wgf.AnalyticsHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.base.session.state.AppSession;

public final class AnalyticsReporter {
    public static void addBonus(double count, int type) {
        AnalyticsHub.getInstance().bonus(count, type);
    }

    public static void useItem(String item, int type, double count) {
        AnalyticsHub.getInstance().use(item, type, count);
    }

    public static void signInProfile(String profileId) {
        AnalyticsHub.getInstance().profileSignIn(profileId);
    }

    public static void logEventWithParams(String event, HashMap<String, String> map) {
        AnalyticsHub.getInstance().event(AppSession.current()
                .getContext(), event, map);
    }

    public static void logEvent(String event) {
        AnalyticsHub.getInstance().event(AppSession.current()
                .getContext(), event);
    }

    public static void signOutProfile() {
        AnalyticsHub.getInstance().profileSignOff();
    }

    public static void logEventFromJson(String event, String json) {
        // A null or empty string logs nothing at all. Text that parses to an empty object, or
        // fails to parse, still logs the event with an empty map.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        HashMap<String, String> map = parseJsonToMap(json);

        AnalyticsHub.getInstance().event(AppSession.current()
                .getContext(), event, map);
    }

    public static void logEventWithValue(String event, String params) {
        AnalyticsHub.getInstance().event(AppSession.current()
                .getContext(), event, params);
    }

    public static void logPurchase(String item, int count, double cost) {
        AnalyticsHub.getInstance().buy(item, count, cost);
    }

    public static void addBonusWithItem(String item, int count, double bonusCount, int itemType) {
        AnalyticsHub.getInstance().bonus(item, count, bonusCount, itemType);
    }

    /**
     * Only the keys reach the hub and the values of the map are dropped. The list order follows
     * the HashMap's iteration order, not the order in which entries were put.
     */
    public static void logFirstLaunchEvents(HashMap<String, String> events) {
        Set<String> keySet = events.keySet();

        ArrayList<String> list = new ArrayList<>();
        list.addAll(keySet);

        AnalyticsHub.getInstance().setFirstLaunchEvent(AppSession.current()
                .getContext(), list);
    }

    public static void logLevelFail(String level, String score) {
        AnalyticsHub.getInstance().failLevel(level, score);
    }

    public static void logLevelStart(String level) {
        AnalyticsHub.getInstance().startLevel(level);
    }

    public static void logEventValue(String event, HashMap<String, String> params, int duration) {
        AnalyticsHub.getInstance().eventValue(AppSession.current()
                .getContext(), event, params, duration);
    }

    public static void logPageEnd(String pageName) {
        AnalyticsHub.getInstance().onPageEnd(pageName);
    }

    public static void logPageStart(String pageName) {
        AnalyticsHub.getInstance().onPageStart(pageName);
    }

    public static void logLevelFinish(String level, String score) {
        AnalyticsHub.getInstance().finishLevel(level, score);
    }

    public static void signInProfileWithExtra(String profileId, String profileType) {
        AnalyticsHub.getInstance().profileSignIn(profileId, profileType);
    }

    public static void logPayment(double amount, double currency, int type) {
        AnalyticsHub.getInstance().pay(amount, currency, type);
    }

    public static void logPaymentWithDetails(double amount, String orderId, int productCount, double unitPrice, int quantity) {
        AnalyticsHub.getInstance().pay(amount, orderId, productCount, unitPrice, quantity);
    }

    public static void setPlayerLevel(int level) {
        AnalyticsHub.getInstance().setPlayerLevel(level);
    }

    /**
     * Builds a String-to-String map from the top-level names of a JSON object; for example
     * {"a":"x","b":"y"} gives a→x and b→y. Parsing errors are printed and swallowed, so the caller
     * always gets a map rather than null or an exception.
     */
    private static HashMap<String, String> parseJsonToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                JSONArray names = object.names();
                // names() is null for an empty object
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        // If getString throws JSONException partway through, the loop stops and
                        // the map keeps only the entries put before it.
                        map.put(names.getString(i), object.getString(names.getString(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
