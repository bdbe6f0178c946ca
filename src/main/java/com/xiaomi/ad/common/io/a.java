/*
 * File helpers that check a path exists, read a whole file into a string, and write a string or
 * bytes to a file. Streams are closed through b.a and failures are logged.
 */
package com.xiaomi.ad.common.io;

import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.runtime.support.text.decode.StringDecoder;
import app.runtime.support.text.decode.StringDecoder2;

public final class a {
    public static final String a = StringDecoder.decodedText(new byte[]{}, 161);

    public static boolean a(String file) {
        // Null or empty paths give false without touching the file system.
        return !TextUtils.isEmpty(file) && new File(file).exists();
    }

    public static boolean a(String content, File file) {
        if (content == null) {
            return false;
        }
        // Appends a decoded suffix to the content, then encodes it with the platform default
        // charset before writing.
        return a((content + StringDecoder2.decodedText(new byte[]{}, 139)).getBytes(), file);
    }

    public static String a(File file) {
        if (file == null) {
            return null;
        }
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer size comes from available(), a single read fills it, and the bytes are
            // decoded with the default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            result = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The cast selects the close overload instead of the stream reader.
            b.a((Closeable) fis);
        }
        // Null when the file is null or the read failed.
        return result;
    }

    public static boolean a(byte[] data, File file) {
        if (data == null) {
            return false;
        }
        boolean success = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            // Becomes true only after both write and flush have finished.
            success = true;
        } catch (Exception ex) {
            MLog.e(a,
                    StringDecoder2.decodedText(new byte[]{}, 197), ex);
            if (file.exists()) {
                // Deletes a partly written file so a failed write leaves no truncated output
                // behind.
                file.delete();
            }
        } finally {
            b.a(fos);
        }
        return success;
    }
}
