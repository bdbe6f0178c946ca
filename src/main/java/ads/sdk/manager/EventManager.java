/*
 * Process-wide singleton that stores each event as a copy of its map tagged with its category,
 * keeps the last flag passed to putInt, and counts resumes minus pauses, so a positive count means
 * an Activity is in front; the create and destroy hooks do nothing.
 */
package ads.sdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Keeps the key-behaviour events, the active flag and whether an Activity is in front.
public class EventManager {
    private static final EventManager instance = new EventManager();
    public final List<HashMap<String, String>> events = new ArrayList<>();
    public int activeFlag;
    public boolean started;
    public int resumed;

    public static EventManager getInstance() {
        return instance;
    }

    public void init() {
        started = true;
    }

    public void event(String category, HashMap<String, String> map) {
        // The caller's map is copied, so adding the category key never changes it; a category key
        // already in the map is overwritten.
        HashMap<String, String> event = new HashMap<>(map);
        event.put("category", category);
        events.add(event);
    }

    public void putInt(int flag) {
        activeFlag = flag;
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
        resumed++;
    }

    public void onActivityPause() {
        resumed--;
    }

    public void onActivityDestroy(Activity activity) {
    }
}
