/*
 * Keeps per-event counters in PrefsStore and forwards some events to one listener. dispatchEvent
 * is the entry point: for the single event name it accepts and a non-null map, it first calls
 * incrementCount, then incrementMatchedCount, and then notifies the listener only if that name was
 * registered through setAllowedKeys. The four getters read back the stored count, time and
 * with-parameter count by event id. State is shared through the static instance and through
 * PrefsStore, so values outlive the process.
 */
package ads.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.net.util.loader.Logger;
import app.config.net.util.loader.PrefsStore;
import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

public class AdManager {
    public static AdManager instance;

    public Listener listener;

    public ArrayList<String> allowedKeys;

    /**
     * Lazily creates the shared instance on the first call and returns that same object on later
     * calls.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        String debugMsg = StringDecoder.decode(new byte[]{}, 80) + listener;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 122), debugMsg);
        // A null listener is ignored, so this method can replace the listener but cannot clear it.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * eventMap must be non-null; dispatchEvent checks this before calling. Returns early when the
     * param entry is missing, empty or equal to a decoded constant. Otherwise it adds one to a
     * stored count and writes the result under the prefix that getInt reads, followed by eventId.
     * A missing eventId is concatenated as the text "null".
     */
    public final void incrementMatchedCount(HashMap<String, String> eventMap) {

        String debugMsg = StringDecoder.decode(new byte[]{}, 132) + eventMap;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 10), debugMsg);

        // 从eventMap中获取eventId和param
        String eventId = eventMap.get(StringDecoder2.decode(new byte[]{}, 180));
        String param = eventMap.get(StringDecoder.decode(new byte[]{}, 84));
        
        if (TextUtils.isEmpty(param) || StringDecoder2.decode(new byte[]{}, 244).equals(param)) {
            return;
        }

        String matchedKey = StringDecoder.decode(new byte[]{}, 183) + eventId;
        int matchedCount = PrefsStore.getInt(matchedKey, 0);
        matchedCount++;
        PrefsStore.putInt(StringDecoder2.decode(new byte[]{}, 2) + eventId, matchedCount);
    }

    public void setAllowedKeys(ArrayList<String> keys) {
        String debugMsg = StringDecoder2.decode(new byte[]{}, 134) + keys;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 77), debugMsg);
        // A null or empty list leaves the previous list in place. The list is kept by reference,
        // so later changes the caller makes to it are seen by dispatchEvent.
        if (keys != null && keys.size() > 0) {
            allowedKeys = keys;
        }
    }

    /**
     * Stores the incremented count under the prefix read by getIntValue plus eventId. The current
     * wall-clock time goes under the same key plus "_time", which getLong reads, so 0 there means
     * the event was never counted.
     */
    public final void incrementCount(HashMap<String, String> eventMap) {

        String debugMsg = StringDecoder.decode(new byte[]{}, 209) + eventMap;
        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 73), debugMsg);

        String eventId = eventMap.get(StringDecoder.decode(new byte[]{}, 105));
        
        String currentKey = StringDecoder.decode(new byte[]{}, 236) + eventId;
        int currentCount = PrefsStore.getInt(currentKey, 0);
        currentCount++;
        PrefsStore.putInt(StringDecoder2.decode(new byte[]{}, 163) + eventId, currentCount);
        PrefsStore.putLong(StringDecoder2.decode(new byte[]{}, 163) + eventId + "_time", System.currentTimeMillis());
    }

    public void dispatchEvent(String event, HashMap<String, String> eventMap) {
        String debugMsg = StringDecoder2.decode(new byte[]{}, 104) + event + StringDecoder.decode(new byte[]{}, 220) + eventMap;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 232), debugMsg);
        // Counting happens before the allowed-keys check, so events missing from allowedKeys are
        // still counted. The listener is called only when allowedKeys contains the event and a
        // listener has been set.
        if (StringDecoder2.decode(new byte[]{}, 240).equals(event) && eventMap != null) {
            incrementCount(eventMap);
            incrementMatchedCount(eventMap);
            // 只有配置列表中的事件才通知监听器
            if (allowedKeys != null && allowedKeys.contains(event)) {
                if (listener != null) {
                    listener.onEvent(event, eventMap);
                }
            }
        }
    }

    public interface Listener {
        void onEvent(String event, HashMap<String, String> eventMap);
    }

    // whether the event was counted at all
    public boolean getBoolean(String eventId) {
        return getIntValue(eventId) > 0;
    }

    // when the event was last counted (0: never)
    public long getLong(String eventId) {
        return PrefsStore.getLong(StringDecoder2.decode(new byte[]{}, 163) + eventId + "_time", 0);
    }

    // how often the event was counted
    public int getIntValue(String eventId) {
        return PrefsStore.getInt(StringDecoder2.decode(new byte[]{}, 163) + eventId, 0);
    }

    // how often it was counted with a parameter
    public int getInt(String eventId) {
        return PrefsStore.getInt(StringDecoder2.decode(new byte[]{}, 2) + eventId, 0);
    }
}
