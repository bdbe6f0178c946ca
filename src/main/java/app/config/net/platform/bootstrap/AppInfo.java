package app.config.net.platform.bootstrap;

// The platform type the host activity declares as it is created.
public class AppInfo {
    public static int platform;

    public static void init(int platformType) {
        platform = platformType;
    }
}
