package app.ads.common.base.util;

import app.config.net.util.loader.HandlerUtils;

// Another name of app.config.net.util.loader.HandlerUtils (main-thread helper).
public class MainHandler extends HandlerUtils {
}
