package app.config.base.sdk.api.spi;

/** A service with no entries. */
public interface PlaceholderServiceApi {
}
