/*
 * Decides support by calling a static boolean method through reflection, once with 32 and once
 * with 8, and reports support if either call returns true. Inset computation is inherited
 * unchanged from DisplayInsetsProvider.
 */
package app.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.text.codec.strings.StringDecoder2;

public final class NavigationBarInsetProvider extends DisplayInsetsProvider {

  @Override public boolean isSupported(Context context) throws IllegalAccessException, InvocationTargetException {
    // The non-short-circuit | queries both flags even when the first is already true.
    return this.isFlagEnabled(32) | this.isFlagEnabled(8);
  }

  @SuppressLint("PrivateApi") public final boolean isFlagEnabled(int navigationFlagKey) throws IllegalAccessException, InvocationTargetException {
    boolean enabled = false;

    try {
      Class<?> targetClass = Class.forName(StringDecoder2.decode(new byte[]{}, 139));

      String methodName = StringDecoder2.decode(new byte[]{}, 16);
      Method method = targetClass.getMethod(methodName, int.class);

      // The Class object is passed as the receiver, which invoke ignores for a static method.
      Object result = method.invoke(targetClass, navigationFlagKey);

      return (Boolean) result;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    // A missing class or method yields false, while access and invocation failures propagate to
    // the caller.
    return enabled;
  }
}
