/*
 * Supplies display insets for a notch by calling static methods of a vendor class that is loaded
 * by name through reflection. isSupported validates the context and asks that class for a flag.
 * getInsets reads a flag and a size array and, when the flag is set, passes the array's second
 * element to buildInsetsRect, otherwise 0.
 */
package app.ads.core;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

import app.core.core.util.util.StringDecoder;
import app.core.core.util.util.StringDecoder2;
import support.checks.core.ArgumentChecks;

public final class NotchSizeInsetsProvider extends DisplayInsetsProvider {
    @Override
    public boolean isSupported(Context context) throws IllegalAccessException, InvocationTargetException {
        ArgumentChecks.validate(context, StringDecoder2.decode(new byte[]{}, 85));
        return this.checkReflectiveFlag(context);
    }

    @Override
    public Rect getInsets(Context context) {
        ArgumentChecks.validate(context, StringDecoder2.decode(new byte[]{}, 137));
        int insetSize = 0;
        try {
            // Reads the notch flag and size from a vendor class via reflection
            Class<?> vendorClass = context.getClassLoader().loadClass(StringDecoder.decode(new byte[]{}, 203));
            String flagMethod = StringDecoder.decode(new byte[]{}, 8);
            // invoke gets the Class object as its receiver, which is ignored for a static method.
            // A null result becomes a NullPointerException, caught below, so the inset stays 0.
            Object flagResult = vendorClass.getMethod(flagMethod).invoke(vendorClass);
            if (flagResult == null) {
                throw new NullPointerException(StringDecoder2.decode(new byte[]{}, 4));
            }
            boolean enabled = (Boolean) flagResult;
            String sizeMethod = StringDecoder.decode(new byte[]{}, 185);
            Object sizeResult = vendorClass.getMethod(sizeMethod).invoke(vendorClass);
            if (sizeResult == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, 67));
            }
            int[] size = (int[]) sizeResult;
            if (enabled) {
                // Only the second entry of the size array is used; an array shorter than two
                // throws and is caught below, leaving 0.
                insetSize = Integer.parseInt(String.valueOf(size[1]));
            }
        } catch (ClassNotFoundException e) {
            // Every failure, from a missing class to a bad cast, is printed and the inset stays 0,
            // so without the vendor class the rect is built from 0.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.buildInsetsRect(context, insetSize);
    }

    /**
     * Unlike getInsets, this catches only a missing class or method, which answer false; the
     * NullPointerException for a null result, a failed cast and the invocation and access
     * exceptions reach the caller.
     */
    public final boolean checkReflectiveFlag(Context context) throws IllegalAccessException, InvocationTargetException {
        try {
            Class<?> vendorClass = context.getClassLoader().loadClass(StringDecoder.decode(new byte[]{}, 156));
            String flagMethod = StringDecoder2.decode(new byte[]{}, 63);
            Object result = vendorClass.getMethod(flagMethod).invoke(vendorClass);
            if (result == null) {
                throw new NullPointerException(StringDecoder2.decode(new byte[]{}, 144));
            }
            return (Boolean) result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }
}
