package app.cache.registry;

import java.util.HashMap;
import java.util.Map;

public abstract class StringDecoder {

    public static final class InstanceMap {
        public static Map<Class<? extends StringDecoder>, StringDecoder> instances = new HashMap<>();

        public static Map getInstances() {
            return instances;
        }
    }

    // Returns the cached instance for the given class, creating and caching it on first request.
    public static synchronized <E extends StringDecoder> StringDecoder getInstance(Class<E> decoderClass) {
        // Construction and caching share this lock, so each class gets one instance even under
        // concurrent calls.
        if (InstanceMap.getInstances().containsKey(decoderClass)) return (StringDecoder) InstanceMap.getInstances().get(decoderClass);
        StringDecoder instance = null;
        try {
            instance = decoderClass.newInstance();
            InstanceMap.getInstances().put(decoderClass, instance);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Null when construction fails. Nothing is cached then, so a later call tries again.
        return instance;
    }
}
