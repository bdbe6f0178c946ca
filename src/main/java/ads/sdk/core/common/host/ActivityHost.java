package ads.sdk.core.common.host;

import app.cache.registry.InstanceRegistry;

// Another name of app.cache.registry.InstanceRegistry.
public abstract class ActivityHost extends InstanceRegistry {
}
