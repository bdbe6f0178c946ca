/*
 * Removes a slot from AdController's adCache by its request id, so a slot without a numeric id is
 * removed under -1. getDefaultActivity returns whatever Activity ActivityHolder holds.
 */
package ads.mediation.base.core;

import android.app.Activity;

import ads.mediation.base.AdSlot;
import app.bootstrap.ActivityHolder;

// Drops destroyed requests from AdController's registry and gives the fallback Activity.
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void removeRequest(AdSlot request) {
        AdController.getInstance().adCache.remove(request.getRequestId());
    }

    public Activity getDefaultActivity() {
        return ActivityHolder.getInstance().getActivity();
    }
}
