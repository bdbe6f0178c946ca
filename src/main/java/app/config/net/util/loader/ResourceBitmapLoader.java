/*
 * Decodes a bitmap from a raw resource stream and returns null instead of throwing when opening or
 * decoding fails; the finally block closes the stream.
 */
package app.config.net.util.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceBitmapLoader{
    public static Bitmap loadBitmap(Resources resources, int resID)
    {
        // 尝试解析图片
        Bitmap bitmap = null;

        TypedValue value = new TypedValue();
        InputStream stream = null;
        try
        {
            // 打开资源
            stream = resources.openRawResource(resID, value);

            // 解析图片
            bitmap = BitmapFactory.decodeStream(stream);

            // BitmapFactory.decodeStream returns null on data it cannot decode, so a null result
            // can come either from here or from the caught exception.
            return bitmap;
        }
        catch (Exception e)
        {
            // ignore it.
        }
        finally
        {
            // finally runs even after the early return, so the stream is closed on both paths;
            // errors from close are ignored.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return bitmap;
    }
}
