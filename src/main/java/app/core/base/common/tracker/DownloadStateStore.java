package app.core.base.common.tracker;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// Download-state store: keeps the downloads whose notification the user tapped, waiting to be acted on
public class DownloadStateStore {
    public static DownloadStateStore instance;

    public final Set<String> pending = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static synchronized DownloadStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStateStore();
        }
        return instance;
    }

    public void markPending(String fileKey) {
        if (fileKey != null) {
            pending.add(fileKey);
        }
    }
}
