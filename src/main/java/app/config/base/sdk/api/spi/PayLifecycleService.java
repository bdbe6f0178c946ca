/*
 * Entries of the pay service that SdkBootstrap resolves through ServiceLocator and calls to follow
 * the application and main-activity lifecycle.
 */
package app.config.base.sdk.api.spi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** The pay order loader's application and activity entries. */
public interface PayLifecycleService {
    void warmUp();

    void applicationAttachBaseContext(Application application, Context context);

    void applicationOnCreate(Application application);

    void init(Context context);

    void activityOnCreate(Activity activity);

    void activityOnResume(Activity activity);

    /**
     * Takes only the intent, unlike the other activity entries.
     */
    void activityOnNewIntent(Intent intent);

    void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void activityOnPause(Activity activity);
}
