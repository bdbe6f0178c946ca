package sdk.core.base.runtime.config;

// Whether the minors' pay limit applies to this build; it does unless switched off.
public class FeatureSwitch {
    private static final FeatureSwitch instance = new FeatureSwitch();
    private boolean enabled = true;

    public static FeatureSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
