package ad.sdk.core.runtime.inject.component;

import android.util.SparseArray;

import java.util.HashMap;

import app.config.net.util.loader.Logger;
import app.config.net.util.registry.ComponentProvider;
import app.core.module.service.registry.ServiceIndex;

/** The service lookup: reads the service indexes and hands out the instance each lists for a service interface. */
public class ActivityTracker {

    /** The service indexes, one per module, as the service loader's processor writes them. */
    static final String[] INDEXES = {
            "com.welnofen.ServiceRegistry", "com.welnofen.ComponentRegistry", "com.welnofen.ModuleRegistry"};

    public static final ActivityTracker instance = new ActivityTracker();

    private final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    private ActivityTracker() {
        for (String name : INDEXES) {
            try {
                Object index = Class.forName(name).newInstance();
                services.putAll(index instanceof ServiceIndex
                        ? ((ServiceIndex) index).getServices() : ((ComponentProvider) index).decodedText());
            } catch (ReflectiveOperationException | LinkageError e) {
                Logger.debug("ServiceLookup", "index not loaded: " + name, e);
            }
        }
    }

    public <T> T resolve(Class<T> service) {
        SparseArray<Object> tagged = services.get(service);
        return tagged == null ? null : service.cast(tagged.get(0));
    }
}
