/*
 * Collects device and network identifiers and screen facts as independent static helpers, except
 * that getMacAddress looks up the interface that owns the address getLocalAddress picks.
 * Identifier getters return a default or empty string instead of throwing. Telephony values are
 * read only on API 28 or lower, and only with the checked permission granted. Screen size uses the
 * window's visible frame for an Activity and the default display's metrics otherwise, while the
 * notch calls pass straight through to NotchUtils.
 */
package app.config.net.util.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.ads.core.NotchUtils;
import app.core.internal.util.text.StringDecoder;
import app.core.internal.util.text.StringDecoder2;

public final class AdSdkProvider {
    /**
     * Looks up the interface holding the address from getLocalAddress and formats its hardware
     * address as two-digit uppercase hex pairs joined by colons, so bytes {0x0A, (byte)0xFF} give
     * "0A:FF".
     */
    public static String getMacAddress() {
        // Default returned when any step below throws, for instance when no address is found, the
        // interface reports no hardware address or the lookup fails.
        String macAddress = StringDecoder2.decode(new byte[]{}, 172);
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(getLocalAddress());
            byte macBytes[] = networkInterface.getHardwareAddress();
            StringBuilder addressBuilder = new StringBuilder();
            for (int index = 0; index < macBytes.length; index++) {
                if (index != 0) {
                    addressBuilder.append(':');
                }
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // yields "ff" rather than a sign-extended "ffffffff".
                String hex = Integer.toHexString(macBytes[index] & 0xFF);
                addressBuilder.append(hex.length() == 1 ? "0" + hex : hex);
            }
            macAddress = addressBuilder.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first one that is
     * neither loopback nor has a host string containing the decoded substring. Returns null when
     * none qualifies or the interface list can't be read.
     */
    public static InetAddress getLocalAddress() {
        Enumeration<NetworkInterface> networkInterfaceEnumeration;
        try {
            networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
        while (networkInterfaceEnumeration.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
            Enumeration<InetAddress> ipAddressEnumeration = networkInterface.getInetAddresses();
            while (ipAddressEnumeration.hasMoreElements()) {
                InetAddress addr = ipAddressEnumeration.nextElement();
                if (addr.isLoopbackAddress() || addr.getHostAddress().contains(StringDecoder2.decode(new byte[]{}, 98))) {
                    continue;
                } else {
                    return addr;
                }
            }
        }
        return null;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        // Reads a Settings.Secure entry through the content resolver; the result is null when the
        // entry is absent.
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, 144));
    }

    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = "";
        int sdkVersionCode = Build.VERSION.SDK_INT;
        // Above Android P (API 28), or without the checked permission, the empty string is
        // returned and no telephony call is made.
        if (sdkVersionCode > Build.VERSION_CODES.P ||
                ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, 226)) != PackageManager.PERMISSION_GRANTED) {
            return deviceId;
        }
        try {
            // The system service is cast to TelephonyManager; a null or wrong service ends in the
            // empty catch, which returns whatever was set so far.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 38));
            if(telephonyManager.getDeviceId() != null) {
                deviceId = telephonyManager.getDeviceId();
            }
            // Below O (API 26) the getDeviceId value stands. From O on, getImei replaces it when
            // non-null; otherwise getMeid's result is returned as is, which may be null.
            if (sdkVersionCode < Build.VERSION_CODES.O) {
                if(telephonyManager.getDeviceId() != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                if(telephonyManager.getImei() != null) {
                    deviceId = telephonyManager.getImei();
                }else{
                    deviceId = telephonyManager.getMeid();
                }
            }
        } catch (Exception ex) {
        }
        return deviceId;
    }

    @SuppressLint({"HardwareIds"})
    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        // Same API-level and permission gate as getDeviceId, yielding the empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ||
                ContextCompat.checkSelfPermission(context, StringDecoder2.decode(new byte[]{}, 157)) != PackageManager.PERMISSION_GRANTED) {
            return subscriberId;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 154));
            // A null subscriber ID maps to the empty string; an exception is printed and also
            // leaves the empty string.
            if(telephonyManager.getSubscriberId() != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }else{
                subscriberId = "";
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return subscriberId;
    }

    public static String getScreenType(Context context) {
        // Returns one of two decoded labels, chosen by DeviceInfo.isLargeScreen.
        if (DeviceInfo.isLargeScreen(context)) {
            return StringDecoder2.decode(new byte[]{}, 89);
        } else {
            return StringDecoder2.decode(new byte[]{}, 120);
        }
    }

    public static ScreenInfo getScreenSize(Context context) {
        int width = 0;
        int height = 0;
        // An Activity reports its window's visible display frame, which leaves out areas covered
        // by system bars; any other context falls back to the default display's full metrics.
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            width = frame.width();
            height = frame.height();
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 197));
            // With no WindowManager both dimensions stay 0, so the caller gets a ScreenInfo of 0
            // by 0.
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
        }
        return new ScreenInfo(width, height);
    }

    /**
     * Delegates to NotchUtils and lets its reflection exceptions reach the caller.
     */
    public static boolean hasNotch(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return NotchUtils.hasNotch(activity);
    }

    public static Rect getSafeInsets(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return NotchUtils.getSafeInsets(activity);
    }
}
