/*
 * Checks for and reads files packaged in the application's assets through the context's
 * AssetManager. readAsset first calls assetExists, which lists the parent folder of the path and
 * looks for an exact name match, and only then opens the stream and turns the whole file into a
 * string. A missing file or any IOException yields an empty string instead of an exception.
 */
package app.config.net.util.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.config.net.util.base.BaseLoader;
import app.text.codec.util.strings.StringDecoder;
import app.text.codec.util.strings.StringDecoder2;

/**
 * 读取Asset目录的文件
 */
public class AssetReader extends BaseLoader {

    public static boolean assetExists(String path, Context context) {
        if (TextUtils.isEmpty(path)) return false;
        AssetManager assets = context.getAssets();

        try {
            String dir;
            // A separator found at index 0, or not found at all, sends the whole path to the root
            // listing, with dir as the empty string.
            if (path.lastIndexOf(StringDecoder2.decode(new byte[]{}, 96)) > 0) {
                dir = path.substring(0, path.lastIndexOf(StringDecoder2.decode(new byte[]{}, 128)));
                path = path.substring(path.lastIndexOf(StringDecoder.decode(new byte[]{}, 66)) + 1, path.length());
            } else {
                dir = "";
            }

            String[] array = assets.list(dir);
            if (array != null) {
                for (String name : array) {
                    // The match is exact and case-sensitive through equals, so the name must
                    // appear in the listing exactly as given.
                    if (name.equals(path)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String readAsset(String fileName, Context context) {
        if (assetExists(fileName, context)) {
            try {
                InputStream stream = context.getAssets().open(fileName);
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                // From KitKat on, the standard UTF-8 constant is used; older releases look the
                // charset up by its decoded name.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new String(buffer, StandardCharsets.UTF_8) : new String(buffer, Charset.forName(StringDecoder2.decode(new byte[]{}, 238)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }
}
