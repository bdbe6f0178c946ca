/*
 * Boots the app with phone-state permission and a fixed telephony id, then starts the tracking
 * pipeline the same way the main activity's startup does. It checks that the report manager hands
 * out the shared DeviceInfo singleton and what loadDeviceInfo fills in. The last block writes one
 * preference value and reads it back through three getters to show that they share one key.
 */
package app.internal.util.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.config.ConfigManager;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.schedule.ReportManager;
import app.bootstrap.MainActivity;
import app.config.net.util.loader.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoBeanTest {

    @Test
    public void beanCarriesTheAppDeviceAndTheChannelTheStartGaveThePipeline() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission and setting the id first lets the channel id come back as this
        // telephony id. Without them it is the empty string seen in DeviceInfoTest.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the pipeline as MainActivity.startManagers starts it
        OneTrack.createInstance(app, new Configuration(ConfigManager.getValue("onetrack.appId"), com.deviceinfo.DeviceInfo.getChannelId()));

        DeviceInfo bean = ReportManager.getDeviceInfo();
        assertSame(DeviceInfo.getInstance(), bean);
        // The fields are checked only after loadDeviceInfo has run in this prepared environment.
        bean.loadDeviceInfo();
        assertEquals("com.fast.download", bean.packageName);
        assertEquals("App", bean.appName);
        // the channel OneTrack was started with: the telephony id
        assertEquals("861234567890123", bean.channelKey);
        assertEquals("861234567890123", bean.getIdentityChannel());
        assertEquals(Build.VERSION.RELEASE, bean.osVersion);
        assertEquals(Build.BRAND, bean.brand);
        // getChannel returns the brand, not the channel key, which holds the telephony id.
        assertEquals(Build.BRAND, bean.getChannel());
        assertEquals(Build.MODEL, bean.model);
        // no such meta-data in the manifest; the button label is hidden
        assertEquals("", bean.bannerWidth);
        assertEquals("", bean.actionButton);

        // hidden keys collide: the country, the OS version and the MMKV value (keyed by containerCache, "") all read the "" key
        assertEquals(Locale.getDefault().getCountry(), bean.getCountry());
        // Before this write the country falls back to the default locale's country. Writing here
        // then changes all three getters at once.
        PrefsStore.putString("", "FR");
        assertEquals("FR", bean.getCountry());
        assertEquals("FR", bean.getOsVersion());
        assertEquals("FR", bean.getMmkvValue());
    }
}
