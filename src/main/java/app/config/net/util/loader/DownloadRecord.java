package app.config.net.util.loader;

// Another name of EventLogger.
public class DownloadRecord extends EventLogger {
}
