package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.context.AppContext;

/** Base64 text of binary data, and the seed of the event store's key. */
public class StringCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeToBytes(String text) {
        return decode(text);
    }

    /** The seed that the event store's AES key is digested from: the app's package name. */
    public static byte[] getKey() {
        return AppContext.getPackageName().getBytes();
    }
}
