/*
 * getText depends on the activity holder's application, readConfigXml returns texts in the asset
 * listing's order, and the int accessors pass straight through to PrefsStore.
 */
package app.config.net.util.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.bootstrap.ActivityHolder;

// The app's config: text by key from the manifest's meta-data, and plug-in descriptor lists, one XML text
// per file in the assets folder that the config names. PrefsHelper, PluginLoader and ConfigManager name it too.
public class ConfigReader {
    private static final ConfigReader instance = new ConfigReader();

    public static ConfigReader getInstance() {
        return instance;
    }

    public String getText(String key) {
        Context context = ActivityHolder.getInstance().getApplication();
        // Gives empty text until the Application has registered with the holder.
        return context == null ? "" : DeviceInfo.getMetaData(context, key);
    }

    public static List<String> readConfigXml(Context context, String folder) {
        List<String> texts = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            if (names == null) {
                return texts;
            }
            for (String name : names) {
                // For example, folder "plugins" and name "a.xml" give "plugins/a.xml"; an empty
                // folder means the assets root and gives "a.xml".
                String path = folder.isEmpty() ? name : folder + "/" + name;
                try (InputStream in = context.getAssets().open(path)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads in 4096-byte chunks until read returns no bytes; a 10,000-byte file
                    // takes 4096, 4096 and 1808.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    texts.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // a folder, not a descriptor
                }
            }
        } catch (IOException e) {
            // A failed listing returns the empty list.
            e.printStackTrace();
        }
        return texts;
    }

    /**
     * Gives the same result as readConfigXml.
     */
    public static List<String> readEntries(Context context, String folder) {
        return readConfigXml(context, folder);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsStore.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        PrefsStore.putInt(key, value);
    }
}
