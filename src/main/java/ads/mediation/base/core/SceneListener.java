package ads.mediation.base.core;

// Base of AdController's own scene listeners.
public abstract class SceneListener implements AdListener {
}
