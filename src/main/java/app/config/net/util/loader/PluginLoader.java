package app.config.net.util.loader;

import android.content.Context;

import java.util.List;

// Another name of ConfigReader for the plug-in descriptor lists.
public class PluginLoader extends ConfigReader {
    public static List<String> loadConfigs(Context context, String folder) {
        return readConfigXml(context, folder);
    }

    public static List<String> fetchConfigs(Context context, String folder) {
        return readConfigXml(context, folder);
    }
}
