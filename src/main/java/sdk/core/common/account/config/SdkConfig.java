package sdk.core.common.account.config;

import com.config.ConfigManager;

/** The real-name check's switches from the app's config: the verify screen, and the device query. */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public boolean isDialogEnabled() {
        return Boolean.parseBoolean(ConfigManager.getValue("verify.dialog"));
    }

    public boolean isFlagEnabled() {
        return Boolean.parseBoolean(ConfigManager.getValue("verify.query"));
    }
}
