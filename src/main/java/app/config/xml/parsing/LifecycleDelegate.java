package app.config.xml.parsing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.base.sdk.api.spi.AdController;

@ServiceImpl
public class LifecycleDelegate implements AdController {


    @Override
    public void warmUp() {
        OrderDataLoader.getInstance();
    }

    @Override
    public void applicationAttachBaseContext2(Application application, Context context) {
        OrderDataLoader.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void applicationOnCreate2(Application application) {
        OrderDataLoader.getInstance().applicationOnCreate(application);
    }

    @Override
    public void init2(Context context) {
        OrderDataLoader.getInstance().init(context);
    }

    @Override
    public void activityOnCreate2(Activity activity) {
        OrderDataLoader.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume2(Activity activity) {
        OrderDataLoader.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityOnNewIntent2(Intent intent) {
        OrderDataLoader.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void activityOnActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        OrderDataLoader.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void activityOnPause2(Activity activity) {
        OrderDataLoader.getInstance().activityOnPause(activity);
    }
}
