/*
 * Reports whether an activity's screen has a cutout, and computes the part of its visible display
 * frame that lies clear of that cutout. On API 28 and later it reads the DisplayCutout from the
 * decor view's root window insets. On API 26–27 it delegates to a DisplayInsetsProvider chosen by
 * device brand, and below 26 it reports no notch and zero insets. The static entry points reach
 * the instance helpers through the shared INSTANCE. The API 28 path needs root window insets to
 * exist, or it throws a NullPointerException.
 */
package app.ads.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import app.core.core.util.util.StringDecoder;
import app.core.core.util.util.StringDecoder2;
import app.config.net.util.core.SystemFeatureInsetsProvider;
import support.checks.core.ArgumentChecks;

public final class NotchUtils {
    /**
     * Shared instance through which the static methods call the instance helpers; the class keeps
     * no fields of its own.
     */
    public static final NotchUtils INSTANCE = new NotchUtils();

    public static final boolean hasNotch(Activity activity) throws IllegalAccessException, InvocationTargetException {
        ArgumentChecks.validate(activity, StringDecoder2.decode(new byte[]{}, 124));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            // On API 28 and later a null cutout falls through to false; the vendor providers are
            // never consulted there.
            if (INSTANCE.getDisplayCutout(activity) != null) {
                return true;
            }
        } else if (sdkInt >= 26) {
            // API 26–27 only: the provider picked from the brand decides.
            return INSTANCE.selectImpl().isSupported(activity);
        }

        return false;
    }

    // Visible display frame shrunk by the notch insets
    public static final Rect getSafeInsets(Activity activity) throws IllegalAccessException, InvocationTargetException {
        ArgumentChecks.validate(activity, StringDecoder2.decode(new byte[]{}, 193));
        NotchUtils utils = INSTANCE;
        Rect frame = utils.getVisibleFrame(activity);
        int sdkInt = Build.VERSION.SDK_INT;
        Rect insets;
        // Inset source follows the same API split as hasNotch, so both methods agree on which
        // mechanism applies.
        if (sdkInt >= 28) {
            insets = utils.getCutoutInsets(activity);
        } else if (sdkInt >= 26) {
            insets = utils.getVendorInsets(activity);
        } else {
            insets = new Rect(0, 0, 0, 0);
        }

        // Right and bottom are edge coordinates, not widths, so they shrink by subtraction.
        // Example: frame (0,0,1080,2340) with top inset 80 becomes (0,80,1080,2340).
        frame.left += insets.left;
        frame.top += insets.top;
        frame.right -= insets.right;
        frame.bottom -= insets.bottom;
        return frame;
    }

    @RequiresApi(28)
    public final DisplayCutout getDisplayCutout(Activity activity) {
        Window window = activity.getWindow();
        ArgumentChecks.validateInstance(window, StringDecoder.decode(new byte[]{}, 232));
        View decorView = window.getDecorView();
        ArgumentChecks.validateInstance(decorView, StringDecoder.decode(new byte[]{}, 62));
        WindowInsets rootInsets = decorView.getRootWindowInsets();
        // Missing root insets throw instead of yielding null, so hasNotch and getCutoutInsets
        // propagate an exception rather than reporting no cutout.
        if (rootInsets == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, 74));
        } else {
            return rootInsets.getDisplayCutout();
        }
    }

    @RequiresApi(26)
    public final Rect getVendorInsets(Activity activity) throws IllegalAccessException, InvocationTargetException {
        DisplayInsetsProvider provider = this.selectImpl();
        Rect insets;
        if (provider.isSupported(activity)) {
            insets = provider.getInsets(activity);
        } else {
            // An empty Rect leaves the frame unchanged in getSafeInsets.
            insets = new Rect();
        }

        return insets;
    }

    @RequiresApi(28)
    public final Rect getCutoutInsets(Activity activity) {
        DisplayCutout cutout = this.getDisplayCutout(activity);
        Rect insets;
        if (cutout == null) {
            insets = new Rect();
        } else {
            // Each safe inset is the distance from that screen edge that content must keep to
            // avoid the cutout.
            insets = new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        }

        return insets;
    }

    public final Rect getVisibleFrame(Activity activity) {
        Rect frame = new Rect();
        Window window = activity.getWindow();
        ArgumentChecks.validateInstance(window, StringDecoder.decode(new byte[]{}, 125));
        // Fills frame in place with the visible display area of the window the decor view belongs
        // to.
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    // Picks the vendor-specific insets implementation by device brand
    @RequiresApi(26)
    public final DisplayInsetsProvider selectImpl() {
        String brand = this.getBrand();
        Locale locale = Locale.ROOT;
        ArgumentChecks.validateInstance(locale, StringDecoder.decode(new byte[]{}, 13));
        if (brand == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, 189));
        } else {
            // Locale.ROOT keeps the upper-casing the same whatever the user's locale, so brand
            // matching does not vary by language setting.
            String upperBrand = brand.toUpperCase(locale);
            ArgumentChecks.validateInstance(upperBrand, StringDecoder.decode(new byte[]{}, 227));
            // The hash only narrows the choice; each case still checks equals, and a hash match
            // that fails equals breaks out to the default provider.
            switch (upperBrand.hashCode()) {
                case -1706170181:
                    if (upperBrand.equals(StringDecoder2.decode(new byte[]{}, 81))) {
                        return new NavigationBarInsetProvider();
                    }
                    break;
                case 2141820391:
                    if (upperBrand.equals(StringDecoder2.decode(new byte[]{}, 241))) {
                        return new NotchSizeInsetsProvider();
                    }
                    break;
                case 2432928:
                    if (upperBrand.equals(StringDecoder.decode(new byte[]{}, 151))) {
                        return new SystemFeatureInsetsProvider();
                    }
                    break;
                case 2634924:
                    if (upperBrand.equals(StringDecoder.decode(new byte[]{}, 166))) {
                        return new ReflectiveInsetsProvider();
                    }
            }

            // Brands with no match, including hash collisions, get the base provider.
            return new DisplayInsetsProvider();
        }
    }

    public final String getBrand() {
        // Build.BRAND is the brand string the device build reports; selectImpl matches it
        // case-insensitively.
        String brand = Build.BRAND;
        ArgumentChecks.validateInstance(brand, StringDecoder2.decode(new byte[]{}, 145));
        return brand;
    }
}
