/*
 * Reads a system property through a class loaded by reflection and counts the device as supported
 * when the value equals a fixed decoded string. Insets come from a dimension resource looked up by
 * name. A missing or zero size defers to the base getInsets, and any other size goes straight to
 * buildInsetsRect.
 */
package app.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import java.lang.reflect.Method;
import java.util.Objects;

import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

public final class ReflectiveInsetsProvider extends DisplayInsetsProvider {

    /**
     * Decoded once per instance and reused by every getSystemProperty call.
     */
    public final String className = StringDecoder.decode(new byte[]{}, 239);

    @Override
    public boolean isSupported(Context context) {
        String propertyValue = getSystemProperty(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 230));
        // Objects.equals tolerates a null property value instead of throwing.
        return Objects.equals(propertyValue, StringDecoder2.decode(new byte[]{}, 114));
    }

    @Override
    public Rect getInsets(Context context) {
        Resources resources = context.getResources();
        String resourceName = StringDecoder2.decode(new byte[]{}, 114);

        // An unknown name gives id 0, which the check below maps to an inset of 0.
        int id = resources.getIdentifier(resourceName, StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 241));

        // getDimensionPixelSize rounds and keeps any non-zero dimension at least one pixel, unlike
        // the truncating getDimensionPixelOffset in the base class.
        int insetSize = id > 0
                ? resources.getDimensionPixelSize(id)
                : 0;

        // For example, a missing resource gives 0, so the base class lookup is tried second.
        return insetSize == 0
                ? super.getInsets(context)
                : buildInsetsRect(context, insetSize);
    }

    @SuppressLint("PrivateApi")
    public final String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> targetClass = Class.forName(className);

            String methodName = StringDecoder.decode(new byte[]{}, 245);
            Method method = targetClass.getMethod(methodName, String.class, String.class);

            // For a static method the Class receiver is ignored, and both arguments are forwarded.
            Object result = method.invoke(targetClass, key, defaultValue);

            return (String) result;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // any other failure also falls back to the default value
        }
        // Reached only when loading, lookup, invocation or the String cast throws; a successful
        // call returns its result even if null.
        return defaultValue;
    }
}
