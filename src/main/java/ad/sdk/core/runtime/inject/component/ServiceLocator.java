package ad.sdk.core.runtime.inject.component;

import android.util.SparseArray;

import com.welnofen.ComponentRegistry;
import com.welnofen.ModuleRegistry;
import com.welnofen.ServiceRegistry;

import java.util.HashMap;

/** The service lookup: reads the service indexes and hands out the instance each lists for a service interface. */
public class ServiceLocator {

    public static final ServiceLocator instance = new ServiceLocator();

    private final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    private ServiceLocator() {
        services.putAll(new ServiceRegistry().getServices());
        services.putAll(new ComponentRegistry().getServices());
        services.putAll(new ModuleRegistry().getServices());
    }

    public <T> T resolve(Class<T> service) {
        SparseArray<Object> tagged = services.get(service);
        return tagged == null ? null : service.cast(tagged.get(0));
    }
}
