/*
 * Computes a rectangle of pixel insets for the default display. A dimension resource is looked up
 * by name at runtime, its pixel offset becomes the inset size, and buildInsetsRect places that
 * size on one edge chosen by the display's rotation. In this base class isSupported returns false;
 * subclasses override it and getInsets, and the reflective subclass falls back to this getInsets
 * when its own size is zero.
 */
package app.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

import app.util.text.codec.strings.StringDecoder;

public class DisplayInsetsProvider {

  /**
   * The base answer is false; each subclass replaces it with its own check.
   */
  public boolean isSupported(Context context) throws IllegalAccessException, InvocationTargetException {
    return false;
  }

  @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
  public Rect getInsets(Context context) {
    Resources resources = context.getResources();

    String resourceName = StringDecoder.decode(new byte[]{}, 238);
    String typeResource = StringDecoder.decode(new byte[]{}, 18);

    // getIdentifier returns 0 when no resource matches, which the next line turns into a zero
    // inset instead of a failed lookup.
    int resourceId = resources.getIdentifier(resourceName, typeResource, StringDecoder.decode(new byte[]{}, 209));

    int insetSize = resourceId > 0 ? resources.getDimensionPixelOffset(resourceId) : 0;
    return buildInsetsRect(context, insetSize);
  }

  public final Rect buildInsetsRect(Context context, int insets) {
    // The service is cast to WindowManager without a check, so the decoded name has to resolve to
    // that service or a ClassCastException follows.
    Object service = context.getSystemService(StringDecoder.decode(new byte[]{}, 64));

    Display display = ((WindowManager) service).getDefaultDisplay();

    int displayRotation = display.getRotation();

    // puts the inset on the edge that matches the current rotation; other rotations get no inset
    return displayRotation == Surface.ROTATION_0 ? new Rect(0, insets, 0, 0)
        : displayRotation == Surface.ROTATION_90 ? new Rect(insets, 0, 0, 0)
            : displayRotation == Surface.ROTATION_270 ? new Rect(0, 0, insets, 0)
                : new Rect(0, 0, 0, 0);
  }
}
