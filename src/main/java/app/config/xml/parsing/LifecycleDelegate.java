/*
 * Every lifecycle callback it implements is passed unchanged to the OrderDataLoader singleton, so
 * that loader does the actual work. warmUp calls only getInstance, while the other callbacks
 * forward their arguments to the matching method. The class keeps no state of its own and carries
 * the ServiceImpl annotation as an implementation of PayLifecycleService.
 */
package app.config.xml.parsing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.base.sdk.api.spi.PayLifecycleService;

@ServiceImpl
public class LifecycleDelegate implements PayLifecycleService {


    @Override
    public void warmUp() {
        // Calls getInstance and discards the result; no loader method is invoked here.
        OrderDataLoader.getInstance();
    }

    @Override
    public void applicationAttachBaseContext(Application application, Context context) {
        OrderDataLoader.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void applicationOnCreate(Application application) {
        OrderDataLoader.getInstance().applicationOnCreate(application);
    }

    @Override
    public void init(Context context) {
        OrderDataLoader.getInstance().init(context);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        OrderDataLoader.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        OrderDataLoader.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityOnNewIntent(Intent intent) {
        OrderDataLoader.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and data intent are passed through without checks or
        // changes.
        OrderDataLoader.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void activityOnPause(Activity activity) {
        OrderDataLoader.getInstance().activityOnPause(activity);
    }
}
