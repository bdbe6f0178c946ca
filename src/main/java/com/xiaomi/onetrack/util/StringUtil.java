/*
 * Passes text straight to HashUtils.hashString and returns its result.
 */
package com.xiaomi.onetrack.util;

import com.xiaomi.onetrack.crypto.HashUtils;

public class StringUtil {
    public static String hash(String text) {
        return HashUtils.hashString(text);
    }
}
