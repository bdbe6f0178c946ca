package ads.mediation.sdk.framework.util;

import app.config.net.util.loader.HandlerUtils;

// Another name of app.config.net.util.loader.HandlerUtils (main-thread helper).
public class ThreadHelper extends HandlerUtils {
}
