package app.config.net.util.loader;

// Another name of HandlerUtils.
public class MainThreadRunner extends HandlerUtils {
}
