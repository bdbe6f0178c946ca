/*
 * Static helpers that read facts about the running Android app and device: the screen size class,
 * manifest metadata values, resource ids looked up by name, and a label for the active network
 * type. There is also a system UI visibility call and a rounding division. The methods share no
 * state and do not call each other, except getPresetResourceId, which goes through getResourceId.
 * Lookups that fail with a caught exception return 0 or an empty string instead of throwing.
 */
package app.config.net.util.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

import java.math.BigDecimal;

public final class DeviceInfo {

    public static void hideSystemUi(Activity activity) {
        // Below API 19 the call is skipped, so the fixed flag value is applied only on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    public static double safeDivide(double currentMove, double duration, int decimalPlaces) {
        // Building each BigDecimal from Double.toString uses the shortest decimal text, so 0.1
        // stays exactly 0.1 rather than its binary expansion. The quotient is rounded half-up to
        // decimalPlaces: 10 / 3 with 2 places gives 3.33, and 2 / 3 gives 0.67. A zero duration
        // makes BigDecimal.divide throw ArithmeticException.
        return new BigDecimal(Double.toString(currentMove)).divide(new BigDecimal(Double.toString(duration)), decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int getResourceId(Context context, String resourceName, String className) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();

            try {
                Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
                // getIdentifier returns 0 when nothing matches, so callers get 0 alike for an
                // unknown name, a null context or a failed package lookup.
                return resources.getIdentifier(resourceName, className, context.getPackageName());
            } catch (NameNotFoundException exception) {
                exception.printStackTrace();
            }
        }

        return 0;
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits, and the size constants rise from small through
        // xlarge, so >= LARGE is true for both large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getMetaData(Context context, String key) {
        String metaValue = "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null; the resulting exception is
            // caught and the empty string is returned. Appending to "" turns any stored type, such
            // as an int or boolean, into its text form.
            if (app.metaData.get(key) != null) {
                metaValue = metaValue + app.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metaValue;
    }

    public static int getPresetResourceId(Context context) {
        // The resource name and type come from decoded strings, and a null context gives 0 without
        // a lookup.
        if (context != null)
            return getResourceId(context, StringDecoder2.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 222));

        return 0;
    }

    public static String getNetworkType(Context context) {
        if (context != null) {
            // getActiveNetworkInfo may return null when no network is active; the check below
            // handles that case.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 68));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
                // When the lower-cased type name equals a decoded label, a fixed label is returned
                // straight away and the subtype is never examined.
                if (networkInfo.getTypeName().toLowerCase().equals(StringDecoder2.decode(new byte[]{}, 34)))
                    return StringDecoder.decode(new byte[]{}, 135);

                // This default label is kept for any subtype that the switch does not list.
                String networkType = StringDecoder.decode(new byte[]{}, 168);

                // Each case maps one TelephonyManager subtype constant to its own decoded label.
                // LTE is the last case, so it needs no break.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = StringDecoder2.decode(new byte[]{}, 107);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = StringDecoder.decode(new byte[]{}, 217);
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = StringDecoder.decode(new byte[]{}, 17);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = StringDecoder.decode(new byte[]{}, 224);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = StringDecoder2.decode(new byte[]{}, 79);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = StringDecoder.decode(new byte[]{}, 140);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = StringDecoder.decode(new byte[]{}, 47);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = StringDecoder2.decode(new byte[]{}, 185);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = StringDecoder2.decode(new byte[]{}, 1);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = StringDecoder2.decode(new byte[]{}, 113);
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = StringDecoder2.decode(new byte[]{}, 172);
                }


                return networkType;
            }
        }

        // Reached for a null context or when no network is connected or connecting.
        return "";
    }

}
