package app.deeplink;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.config.net.platform.bootstrap.AppInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @Test
    public void deeplinkExtrasAndQueryReachTheAdManager() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "app.bootstrap.MainActivity");
        intent.setData(Uri.parse("game://open?level=3"));
        intent.putExtra("from", "push").putExtra("count", 2);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        DeeplinkLifecycleHelper[] helper = new DeeplinkLifecycleHelper[1];
        LifecycleOwner owner = () -> helper[0].getLifecycleRegistry();
        helper[0] = new DeeplinkLifecycleHelper(owner);

        helper[0].onCreate(null, activity);
        helper[0].onStart();
        helper[0].onResume(activity);

        assertEquals(Lifecycle.State.RESUMED, owner.getLifecycle().getCurrentState());
        assertEquals(4, AppInfo.platform);
        assertEquals(Map.of("from", "push", "count", "2", "level", "3"), AdManager.getInstance().deeplinkParams);
    }
}
