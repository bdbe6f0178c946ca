/*
 * Stream and byte utilities: read an InputStream fully into a byte array, format bytes as
 * lowercase hex, and close resources quietly.
 */
package com.xiaomi.ad.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

import app.runtime.support.text.decode.StringDecoder;

public final class b {
    public static byte[] a(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        byte[] result = null;
        try {
            // Reads in 8 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = in.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            result = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here even on success, so it cannot be used afterwards.
            a((Closeable) in);
            a(baos);
        }
        // Null if reading threw.
        return result;
    }

    public static String a(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF maps signed bytes to 0..255. For example, -1 gives 255 and hex
            // "ff", while 10 gives "a", which the loop below pads to two characters.
            String hex = Integer.toHexString(b & 0xFF);
            while (hex.length() < 2) {
                hex = StringDecoder.decodedText(new byte[]{}, 187) + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are swallowed so cleanup in finally blocks never throws.
                closeable.close();
            } catch (Exception ex) {
                // ignored
            }
        }
    }
}
