package sdk.core.common.base.util;

import app.config.net.util.loader.TextCodec;

/** Puts the device query into the real-name URL: the base64 text of TextCodec. */
public class QueryEncoder {
    public static String encode(String text) {
        return TextCodec.encodeString(text);
    }
}
