/*
 * Keeps at most one instance per InstanceRegistry subclass in a shared static map, built on first
 * request through the class's no-argument constructor.
 */
package app.cache.registry;

import java.util.HashMap;
import java.util.Map;

public abstract class InstanceRegistry {

    public static final class InstanceMap {
        public static Map<Class<? extends InstanceRegistry>, InstanceRegistry> instances = new HashMap<>();

        public static Map getInstances() {
            return instances;
        }
    }

    // Returns the cached instance for the given class, creating and caching it on first request.
    public static synchronized <E extends InstanceRegistry> InstanceRegistry getInstance(Class<E> registeredClass) {
        // The cast is needed because getInstances returns a raw Map. The method is static
        // synchronized, so it locks on InstanceRegistry.class.
        if (InstanceMap.getInstances().containsKey(registeredClass)) return (InstanceRegistry) InstanceMap.getInstances().get(registeredClass);
        InstanceRegistry instance = null;
        try {
            instance = registeredClass.newInstance();
            InstanceMap.getInstances().put(registeredClass, instance);
        } catch (IllegalAccessException e) {
            // On failure nothing is cached and null is returned, so a later call tries again.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return instance;
    }
}
