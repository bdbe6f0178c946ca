package ads.mediation.sdk.framework.component;

import app.cache.registry.InstanceRegistry;

// Another name of app.cache.registry.InstanceRegistry.
public abstract class SdkComponent extends InstanceRegistry {
}
