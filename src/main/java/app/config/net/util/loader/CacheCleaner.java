/*
 * Deletes an app's local data: the internal cache and files directories, the external cache, two
 * paths built by wrapping the package name in decoded prefixes and suffixes, and any extra paths
 * the caller names. Every removal goes through deleteRecursively, which walks directories depth
 * first, logs each entry and swallows failures, so no clear reports an error back to its caller.
 */
package app.config.net.util.loader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

import java.io.File;

/**
 * <pre>
 *     desc   : 缓存垃圾管理工具类
 * </pre>
 */
public class CacheCleaner {
    /**
     * Each step deletes independently, so the order does not change the result. An empty items
     * list is fine, but passing a null array makes the loop throw NullPointerException.
     */
    public static void clearAll(Context context, String... items) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearSdcardDir(context);
        clearExternalPackageDir(context);
        clearFilesDir(context);

        for (String p : items) {
            deletePath(p);
        }
    }

    public static void clearSdcardDir(Context context) {
        deleteRecursively(new File(StringDecoder.decode(new byte[]{}, 44) + context.getPackageName() + StringDecoder.decode(new byte[]{}, 20)));
    }

    /**
     * /data/data/${package_name}/files/
     * @param context
     */
    public static void clearFilesDir(Context context) {
        deleteRecursively(context.getFilesDir());
    }

    public static void clearCacheDir(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void clearExternalPackageDir(Context context) {
        deleteRecursively(new File(StringDecoder2.decode(new byte[]{}, 44) + context.getPackageName() + StringDecoder2.decode(new byte[]{}, 13)));
    }

    public static void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * 递归清除文件夹文件
     *
     * @param dir
     */
    public static void deleteRecursively(File dir) {
        // A null or missing target returns at once, so clearing an already removed directory does
        // nothing.
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles can return null on an I/O error, and the empty array then lets the method
            // fall through to deleting dir itself.
            for (File child : children == null ? new File[0] : children) {
                String msg = StringDecoder.decode(new byte[]{}, 123) + child.getPath();
                Log.i(StringDecoder2.decode(new byte[]{}, 25), msg);
                boolean isDeleted;
                try {
                    if (child.isDirectory()) {
                        // 子目录在递归调用中自行删除
                        deleteRecursively(child);
                        // The recursive call already removed the subdirectory, so continue skips
                        // the per-file delete and its log line.
                        continue;
                    }
                    isDeleted = child.delete();
                    Log.i(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 60) + isDeleted);
                } catch (Exception e) {
                    Log.i(StringDecoder2.decode(new byte[]{}, 41), StringDecoder.decode(new byte[]{}, 200) + e.toString());
                }
            }
        }
        // File.delete fails on a non-empty directory, so dir goes only once all children are gone.
        // Its result is not checked, and one undeleted child leaves dir in place without notice.
        dir.delete();
    }

    public static void clearExternalCache(Context ctx) {
        String state = Environment.getExternalStorageState();
        // The external cache is touched only when the storage state equals the decoded value. In
        // any other state the directory is left alone.
        if (state.equals(StringDecoder2.decode(new byte[]{}, 116))) {
            deleteRecursively(ctx.getExternalCacheDir());
        }
    }
}
