package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.network.NetworkUtils;

import java.util.Locale;

/**
 * The pipeline's feature switch and the device facts it reports.
 */
public class DeviceSupportUtils {

    /**
     * The kill-switch, read under five names: true means "skip this network feature".
     * Network work is skipped while the pipeline has no context (it was not started).
     */
    public static boolean isDisabled(String feature) {
        return AppContext.getContext() == null;
    }

    public static boolean isFeatureDisabled(String feature) {
        return isDisabled(feature);
    }

    public static boolean isSupported(String feature) {
        return isDisabled(feature);
    }

    public static boolean isRestricted(String feature) {
        return isDisabled(feature);
    }

    /** True when the system's own id service gives the OAID. */
    public static boolean isSupported() {
        return isMiuiDevice();
    }

    public static String getPrimaryId() {
        return DeviceUtil.getImei1Md5(AppContext.getContext());
    }

    public static String getSecondaryId() {
        return DeviceUtil.getSecondaryProp();
    }

    public static String getRegionCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getRegion() {
        String region = DeviceUtil.SignatureHelper.getRegion(AppContext.getContext());
        return TextUtils.isEmpty(region) ? getRegionCode() : region;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersion() {
        return AppUtil.getAppVersionName();
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getMiuiVersion() {
        return DeviceUtil.getSystemVersionProp();
    }

    public static String getSdkVersion() {
        return AppContext.SDK_VERSION;
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(AppContext.getContext()).toString();
    }

    public static boolean isTvOrPad() {
        Context context = AppContext.getContext();
        return context != null && DeviceUtil.isTvOrPadCached(context);
    }

    public static boolean isMiuiDevice() {
        return !TextUtils.isEmpty(getMiuiVersion());
    }

    /** The device itself tells whether it is an international build. */
    public static boolean isInternationalSupported() {
        return isMiuiDevice();
    }

    public static boolean isInternational() {
        return !TextUtils.equals(getRegion(), Locale.CHINA.getCountry());
    }

    public static boolean isDebugBuild() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
