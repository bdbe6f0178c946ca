/*
 * Keeps user, device, channel and session values and a JSON array of per-type ad records in static
 * fields, saving each to PrefsStore when non-empty and reloading them in loadState. handleCommand
 * feeds incoming commands into these fields through recordEvent. report builds a payload from the
 * event type, the non-empty fields, the records left after a once-per-run purge of dated entries
 * and ParamStore's extra parameters, then hands it to ReportManager. All state is static, so every
 * instance, including the lazily made singleton, shares it.
 */
package app.analytics.schedule;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.core.event.config.ParamStore;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.PrefsStore;
import app.config.net.util.loader.TimeSync;
import app.guard.strings.codec.impl.StringDecoder;
import app.guard.strings.codec.impl.TextDecoder;

public class ReportCache {
    /**
     * Empty means unknown: report leaves out an empty value and saveIfPresent never stores one, so
     * an empty value never overwrites a stored one.
     */
    public static String userId = "";
    public static String deviceId = "";
    public static String channelId = "";
    public static String sessionId = "";
    /**
     * Null until loadState parses a stored array or recordEvent adds the first record; each
     * element is a JSON object holding one ad type's latest id, source and content.
     */
    public static JSONArray records;
    /**
     * Set by the first purge that runs with a nonzero synced time and never reset, so records are
     * purged at most once per process.
     */
    public static boolean purged = false;
    public static ReportCache instance;

    public void report(int eventType) {
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 235),
                TextDecoder.decode(new byte[]{}, 107));
        HashMap<String, Object> payload = new HashMap<>();
        // The event type is sent as its decimal string, for example 3 becomes "3".
        payload.put(StringDecoder.decode(new byte[]{}, 234), eventType + "");
        if (!TextUtils.isEmpty(sessionId)) {
            payload.put(TextDecoder.decode(new byte[]{}, 130), sessionId);
        }

        if (!TextUtils.isEmpty(userId)) {

            payload.put(TextDecoder.decode(new byte[]{}, 255), userId);
        }

        if (!TextUtils.isEmpty(deviceId)) {

            payload.put(TextDecoder.decode(new byte[]{}, 235), deviceId);
        }

        if (!TextUtils.isEmpty(channelId)) {

            payload.put(StringDecoder.decode(new byte[]{}, 209), channelId);
        }


        // The purge runs before the records are read, and the length is checked again because the
        // purge may remove every record.
        if (records != null && records.length() > 0) {
            purgeExpired();
            if (records.length() > 0) {
                payload.put(StringDecoder.decode(new byte[]{}, 44), records.toString());
            }
        }
        HashMap<String, Object> configParams = ParamStore.getInstance().extraParams;
        if (configParams != null && configParams.size() > 0) {
            // Extra parameters are added last, so a key they share with a field above replaces
            // that field's value.
            payload.putAll(configParams);
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 29), TextDecoder.decode(new byte[]{}, 102) + configParams.size());
        }
        ReportManager.getInstance().reportEvent(TextDecoder.decode(new byte[]{}, 5), payload);
    }

    public void loadState() {
        // Each value falls back to empty when nothing is stored; an empty or unparsable stored
        // array leaves records as it was, and a parse error is only printed.
        sessionId = PrefsStore.getString(TextDecoder.decode(new byte[]{}, 17), "");
        userId = PrefsStore.getString(StringDecoder.decode(new byte[]{}, 15), "");
        deviceId = PrefsStore.getString(StringDecoder.decode(new byte[]{}, 183), "");
        channelId = PrefsStore.getString(StringDecoder.decode(new byte[]{}, 253), "");
        String stored = PrefsStore.getString(StringDecoder.decode(new byte[]{}, 38), "");
        if (stored.length() > 0) {
            try {
                records = new JSONArray(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleCommand(String command, Map<String, Object> args) {
        // The first command sets the session from args and stores it; the two other commands go to
        // recordEvent, and a command matching none of them is ignored.
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 247), command) && args.containsKey(StringDecoder.decode(new byte[]{}, 221))) {
            sessionId = (String) args.get(StringDecoder.decode(new byte[]{}, 198));
            saveIfPresent(TextDecoder.decode(new byte[]{}, 128), sessionId);
        }

        if (TextUtils.equals(TextDecoder.decode(new byte[]{}, 131), command) || TextUtils.equals(TextDecoder.decode(new byte[]{}, 177), command)) {
            recordEvent(args);
        }
    }

    /**
     * Up to three independent parts run for one args map: a session update, one identity field
     * chosen by a key argument, and an ad record upsert. Any exception, such as a non-String value
     * failing its cast, is caught and printed, and the parts already done stay done.
     */
    public static void recordEvent(Map<String, Object> args) {
        try {
            if (args.containsKey(StringDecoder.decode(new byte[]{}, 53))) {
                sessionId = (String) args.get(TextDecoder.decode(new byte[]{}, 184));
                saveIfPresent(StringDecoder.decode(new byte[]{}, 220), sessionId);
            }

            if (args.containsKey(StringDecoder.decode(new byte[]{}, 74))) {
                String key = (String) args.get(StringDecoder.decode(new byte[]{}, 162));
                String value = (String) args.get(StringDecoder.decode(new byte[]{}, 34));

                // The key argument picks which of user, device or channel id takes the value; any
                // other key changes nothing.
                if (TextUtils.equals(TextDecoder.decode(new byte[]{}, 48), key)) {
                    userId = value;
                    saveIfPresent(StringDecoder.decode(new byte[]{}, 140), userId);
                } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 59), key)) {
                    deviceId = value;
                    saveIfPresent(StringDecoder.decode(new byte[]{}, 178), deviceId);
                } else if (TextUtils.equals(TextDecoder.decode(new byte[]{}, 157), key)) {
                    channelId = value;
                    saveIfPresent(TextDecoder.decode(new byte[]{}, 214), channelId);
                }
            }


            if (args.containsKey(TextDecoder.decode(new byte[]{}, 41))) {
                String adType = (String) args.get(TextDecoder.decode(new byte[]{}, 111));

                JSONObject adObject;
                boolean isNew = true;
                String adId = "";
                String adSource = "";
                String adContent = "";

                // A missing id, source or content argument leaves an empty string in the record.
                if (args.containsKey(StringDecoder.decode(new byte[]{}, 69))) {
                    adId = (String) args.get(TextDecoder.decode(new byte[]{}, 175));
                }
                if (args.containsKey(StringDecoder.decode(new byte[]{}, 7))) {
                    adSource = (String) args.get(TextDecoder.decode(new byte[]{}, 107));
                }
                if (args.containsKey(TextDecoder.decode(new byte[]{}, 67))) {
                    adContent = (String) args.get(TextDecoder.decode(new byte[]{}, 157));
                }
                // Update the stored entry of the same type, or append a new one below
                if (records != null && records.length() > 0) {
                    // The first record whose type field equals the incoming type is overwritten in
                    // place; records lacking a type field are skipped, and TextUtils.equals treats
                    // two nulls as equal.
                    for (int i = 0; i < records.length(); i++) {

                        adObject = (JSONObject) records.get(i);
                        if (adObject.has(TextDecoder.decode(new byte[]{}, 209))) {
                            String storedType = adObject.getString(TextDecoder.decode(new byte[]{}, 128));
                            if (TextUtils.equals(storedType, adType)) {
                                adObject.put(TextDecoder.decode(new byte[]{}, 222), adType);
                                adObject.put(StringDecoder.decode(new byte[]{}, 159), adId);
                                adObject.put(StringDecoder.decode(new byte[]{}, 188), adSource);
                                adObject.put(StringDecoder.decode(new byte[]{}, 131), adContent);
                                isNew = false;
                                break;
                            }

                        }
                    }

                } else if (records == null) {

                    // An existing but empty array is kept; only null is replaced.
                    records = new JSONArray();
                }

                // Example: with records for types A and B, an incoming type C appends a third
                // entry, while a second B overwrites B's entry and leaves two.
                if (isNew) {
                    adObject = new JSONObject();
                    adObject.put(StringDecoder.decode(new byte[]{}, 36), adType);
                    adObject.put(TextDecoder.decode(new byte[]{}, 69), adId);
                    adObject.put(TextDecoder.decode(new byte[]{}, 111), adSource);
                    adObject.put(TextDecoder.decode(new byte[]{}, 99), adContent);
                    records.put(adObject);
                }
                // The whole array is saved after every upsert, and its string is never empty, so
                // this save always writes.
                saveIfPresent(TextDecoder.decode(new byte[]{}, 181), records.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty values are not written, so the previously stored value stays in place.
     */
    public static void saveIfPresent(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            PrefsStore.putString(key, value);
        }
    }

    // Once per run, drops records whose stored date lies before the server's current date
    public static void purgeExpired() {

        // While the synced time is 0 the purge is skipped without setting purged, so a later
        // report tries again.
        if (TimeSync.getInstance().getCurrentDate().getTime() != 0 && !purged) {
            purged = true;

            if (records != null && records.length() > 0) {
                for (int i = 0; i < records.length(); i++) {
                    try {

                        JSONObject record = (JSONObject) records.get(i);
                        if (record.has(TextDecoder.decode(new byte[]{}, 216))) {
                            String[] recordDate = record.getString(StringDecoder.decode(new byte[]{}, 113)).split(TextDecoder.decode(new byte[]{}, 172));


                            Date currentTime = new Date(TimeSync.getInstance().getCurrentDate().getTime());


                            SimpleDateFormat formatter = new SimpleDateFormat(TextDecoder.decode(new byte[]{}, 172));
                            String dateString = formatter.format(currentTime);

                            // Both dates split into fields compared in order, the first being the
                            // most significant. For example, today 5,3,10 against a record of
                            // 5,3,9 removes the record, and against 5,4,1 keeps it.
                            String[] today = dateString.split(StringDecoder.decode(new byte[]{}, 162));

                            if (Integer.parseInt(today[0]) > Integer.parseInt(recordDate[0]) ||
                                    (Integer.parseInt(today[0]) == Integer.parseInt(recordDate[0]) && Integer.parseInt(today[1]) > Integer.parseInt(recordDate[1])) ||
                                    (Integer.parseInt(today[0]) == Integer.parseInt(recordDate[0]) && Integer.parseInt(today[1]) == Integer.parseInt(recordDate[1]) && Integer.parseInt(today[2]) > Integer.parseInt(recordDate[2]))) {

                                // Removal happens only on SDK 19 and later, where JSONArray.remove
                                // exists; on older devices every record is kept. The index steps
                                // back after a removal so the element shifted into slot i is
                                // checked next.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    records.remove(i);
                                    i--;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // A record whose date field fails to split or parse is left in place; the
                        // error is printed and the loop goes on.
                        t.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Created on the first call; since all state is static, any instance sees the same data.
     */
    public static ReportCache getInstance() {
        if (null == instance)
            instance = new ReportCache();
        return instance;
    }


    /**
     * Builds a three-entry map; n is stored boxed as an Integer, while f and o are stored as
     * given.
     */
    public HashMap<String, Object> buildPayload(int n, String f, String o) {
        HashMap<String, Object> payload = new HashMap<>();

        payload.put(StringDecoder.decode(new byte[]{}, 183), n);
        payload.put(StringDecoder.decode(new byte[]{}, 77), f);
        payload.put(StringDecoder.decode(new byte[]{}, 160), o);
        return payload;
    }
}
