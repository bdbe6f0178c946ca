package com.xiaomi.onetrack.util;

import com.xiaomi.ad.common.io.b;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stream, hex and close helpers: the ones of com.xiaomi.ad.common.io.b, plus closing a connection.
 */
public class HexEncoder {
    public static byte[] readBytes(InputStream in) {
        return b.a(in);
    }

    public static String encode(byte[] data) {
        return b.a(data);
    }

    public static void closeQuietly(Closeable closeable) {
        b.a(closeable);
    }

    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) connection.disconnect();
    }
}
