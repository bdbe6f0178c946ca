package app.config.net.util.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ConfigReaderTest {

    @Test
    public void pluginListComesFromTheShippedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's meta-data names the assets folder; each file in it is one descriptor.
        String folder = PrefsHelper.getInstance().getText("plugins.analytics");
        assertEquals("plugins/analytics", folder);
        List<String> descriptors = PluginLoader.fetchConfigs(app, folder);
        assertEquals(2, descriptors.size());
        String all = descriptors.get(0) + descriptors.get(1);
        assertTrue(all.contains("<class>com.talmetec.AnalyticsReporter</class>"));
        assertTrue(all.contains("<class>com.midavio.AnalyticsEventTracker</class>"));

        // A key the config lacks gives empty text, and a missing folder an empty list.
        assertEquals("", ConfigReader.getInstance().getText("no.such.key"));
        assertEquals(0, ConfigReader.readConfigXml(app, "no/such/folder").size());
    }
}
