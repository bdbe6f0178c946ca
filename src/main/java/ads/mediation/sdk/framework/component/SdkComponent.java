/*
 * Gives InstanceRegistry subclasses empty callbacks for base-context attach, application create,
 * and activity create, resume, pause and destroy, so a component overrides only the ones it needs.
 * This class itself calls none of them.
 */
package ads.mediation.sdk.framework.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.cache.registry.InstanceRegistry;

// Another name of app.cache.registry.InstanceRegistry, with the app and activity lifecycle hooks its components follow.
public abstract class SdkComponent extends InstanceRegistry {
    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
    }
}
