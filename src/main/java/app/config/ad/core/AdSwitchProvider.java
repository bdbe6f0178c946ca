package app.config.ad.core;

// Holds the ad switch that the deeplink helper shows when ads are allowed.
public class AdSwitchProvider {
    public interface AdSwitch {
        void show();
    }

    public static AdSwitch adSwitch;

    public static AdSwitch getAdSwitch() {
        return adSwitch;
    }
}
