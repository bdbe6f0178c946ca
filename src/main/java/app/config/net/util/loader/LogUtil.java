package app.config.net.util.loader;

// The short-form name some callers use for Logger.
public class LogUtil extends Logger {
}
