package ads.sdk.common.base.util;

import app.config.net.util.loader.HandlerUtils;

// Another name of app.config.net.util.loader.HandlerUtils (main-thread helper).
public class ThreadHelper extends HandlerUtils {
}
