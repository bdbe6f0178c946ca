package sdk.core.common.base;

import app.config.net.util.loader.HandlerUtils;

// Another name of app.config.net.util.loader.HandlerUtils (main-thread helper).
public class HandlerProvider extends HandlerUtils {
}
