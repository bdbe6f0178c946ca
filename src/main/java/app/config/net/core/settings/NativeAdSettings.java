package app.config.net.core.settings;

// How native ads are drawn: 0 shows the ad's media, any other style its icon and button.
public class NativeAdSettings {
    private static final NativeAdSettings instance = new NativeAdSettings();
    private int adStyle;

    public static NativeAdSettings getInstance() {
        return instance;
    }

    public int getAdStyle() {
        return adStyle;
    }
}
