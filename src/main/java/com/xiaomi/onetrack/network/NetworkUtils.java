/*
 * Reports whether the device has an active network and what kind it is, by reading the active
 * NetworkInfo from the system ConnectivityManager. Both methods are static and keep no state. Any
 * exception inside them is caught and logged, so callers get false or UNKNOWN instead of an error.
 */
package com.xiaomi.onetrack.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.util.Logger;

import app.guard.strings.runtime.decoder.StringDecoder;
import app.guard.strings.runtime.decoder.StringDecoder2;

public class NetworkUtils {
    private static final String logTag = null;
    private static final int CODE_16 = 16;
    private static final int CODE_17 = 17;
    private static final int CODE_18 = 18;
    private static final int CODE_19 = 19;
    private static final int CODE_20 = 20;

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // Uses the shared application context rather than a parameter; when it is null the lookup
        // is skipped and the method returns false.
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decodedText(new byte[]{}, 85)))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // A network that is still connecting counts as available here, which is looser
                    // than getNetworkType, where only a fully connected network gets a type other
                    // than NOT_CONNECTED.
                    return activeNetworkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger.debug(StringDecoder.decodedText(new byte[]{}, 111),
                        StringDecoder.decodedText(new byte[]{}, 31));
            }
        }
        return false;
    }

    public static OneTrack.NetType getNetworkType(Context context) {
        try {
            // A null context or a null ConnectivityManager throws here and ends in the catch
            // below, so the result is UNKNOWN, not NOT_CONNECTED.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decodedText(new byte[]{}, 82))).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return OneTrack.NetType.NOT_CONNECTED;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return OneTrack.NetType.WIFI;
            }
            // Mobile: map the telephony subtype to a generation
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                OneTrack.NetType type;
                // For example, subtype 13 returns MOBILE_4G and 20 returns MOBILE_5G, while a
                // subtype listed in no case, such as 0, takes default and yields UNKNOWN. The 2G
                // and default branches assign and break, and the rest return at once, with the
                // same effect.
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        type = OneTrack.NetType.MOBILE_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return OneTrack.NetType.MOBILE_3G;
                    case 13:
                    case 18:
                    case 19:
                        return OneTrack.NetType.MOBILE_4G;
                    case 20:
                        return OneTrack.NetType.MOBILE_5G;
                    default:
                        type = OneTrack.NetType.UNKNOWN;
                        break;
                }
                return type;
            }
            // A connected network of any other type matches none of these checks and falls through
            // to UNKNOWN.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return OneTrack.NetType.ETHERNET;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 116),
                    StringDecoder2.decodedText(new byte[]{}, 34), e);
        }
        return OneTrack.NetType.UNKNOWN;
    }
}
