package app.config.net.util.base;

// Base of the static loaders (AssetReader).
public class BaseLoader {
}
