package app.config.base.sdk.api.spi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** The pay order loader's application and activity entries. */
public interface AdController {
    void warmUp();

    void applicationAttachBaseContext2(Application application, Context context);

    void applicationOnCreate2(Application application);

    void init2(Context context);

    void activityOnCreate2(Activity activity);

    void activityOnResume2(Activity activity);

    void activityOnNewIntent2(Intent intent);

    void activityOnActivityResult2(Activity activity, int requestCode, int resultCode, Intent data);

    void activityOnPause2(Activity activity);
}
