/*
 * Turns digest bytes into hex text by delegating to HashUtils.toHex with its flag set to true.
 */
package com.xiaomi.gamecenter.channel.st.st;

import com.xiaomi.onetrack.crypto.HashUtils;

/** Lower-case hex of digests. */
public final class HexUtil {

    public static String toHex(byte[] bytes) {
        return HashUtils.toHex(bytes, true);
    }
}
