package ad.sdk.core.runtime.inject.component;

/** A component type that Services looks up; no service index lists one, so the lookup finds none. */
public interface DimensionStore {
}
