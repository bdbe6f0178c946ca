/*
 * Holds static upload switches. isUploadAllowed requires both remote secrets to be present and the
 * device not to be disabled, isReportable checks connectivity, and getIntervalMillis maps a policy
 * to a delay taken from the cloud interval list. The enabled flag is read and written only through
 * synchronized methods.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.Logger;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

public class UploadConfig {

    private static String tag = StringDecoder2.decodedText(new byte[]{}, 12);

    /**
     * 表示数据上传是否开启
     */
    private static volatile boolean enabled = false;

    private static volatile boolean initialized = true;

    /**
     * 功能：满足上传的条件时，才上传
     *
     */
    public static boolean isUploadAllowed() {
        boolean isAllowed = false;
        try {
            String[] secrets = RemoteConfig.getInstance().getSecrets();
            // Reads indexes 0 and 1 directly; a null or shorter array throws, and the catch turns
            // that into false.
            boolean hasSecrets = !TextUtils.isEmpty(secrets[0]) && !TextUtils.isEmpty(secrets[1]);
            boolean disabled = DeviceSupportUtils.isDisabled(tag);
            isAllowed = hasSecrets && !disabled ;
        }  catch (Exception e){
            Logger.log(tag, StringDecoder.decodedText(new byte[]{}, 2), e);
        }
        return isAllowed;
    }

    /**
     * 功能描述：判断数据上传是否开启。
     *
     */
    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * 功能：网络是否可用
     */
    public static boolean isReportable() {
        return NetworkUtils.isNetworkConnected();
    }


    /**
     * 根据policy返回上传间隔（单位：ms）
     *
     */
    public static int getIntervalMillis(int policy)
    {
        if (Logger.debugMode){
            Logger.log(tag, StringDecoder2.decodedText(new byte[]{}, 50));
            // Debug mode returns zero for every policy.
            return 0;
        }

        int interval = 60000;
        try {
            // The list is read at index policy + 1, so policy 0 reads element 1; a missing list,
            // an out-of-range index or a null element leaves the 60000 ms default.
            interval = CloudConfigManager.getIntervals().get(policy + 1);
        } catch (Exception ignore){

        }

        Logger.log(tag, StringDecoder.decodedText(new byte[]{}, 74) + interval);
        return interval;
    }



    public static synchronized void setEnabled(boolean val) {
        UploadConfig.enabled = val;
    }

}
