package sdk.core.base.runtime.config;

// Whether the minors' pay limit applies to this build; it does in every build.
public class FeatureSwitch {
    private static final FeatureSwitch instance = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }
}
