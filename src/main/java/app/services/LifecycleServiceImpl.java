/*
 * Passes SDK setup and activity lifecycle events on to the SocialManager instance, so callers of
 * LifecycleService never touch the manager directly. Each method fetches the instance through
 * getInstance and hands it the activity unchanged.
 */
package app.services;

import android.app.Activity;
import android.content.Context;

import com.torletor.agent.SocialManager;
import com.razerdp.annotations.modules.ServiceImpl;

import app.modules.base.common.service.api.LifecycleService;

@ServiceImpl
public class LifecycleServiceImpl implements LifecycleService {
    @Override
    public void initSdk(Context context) {
        SocialManager.getInstance().init();
    }

    @Override
    public void ensureInstance() {
        // Calls getInstance only for its side effect; the returned instance is discarded and init
        // is not run here.
        SocialManager.getInstance();
    }

    @Override
    public void activityCreated(Activity activity) {
        SocialManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityResumed(Activity activity) {
        SocialManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityPaused(Activity activity) {
        SocialManager.getInstance().activityOnPause(activity);
    }
}
