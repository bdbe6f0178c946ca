/*
 * Declares static methods implemented in native code and routes responses from that side to one
 * Java listener. dispatchResponse forwards code, message and data to the listener stored by
 * setResponseListener, and logs an error instead when none is set, so a response arriving before
 * registration is dropped. The native methods have no Java body, so their library must be loaded
 * before any of them is called.
 */
package com.solrania;

import android.util.Log;

import app.ad.sdk.core.text.StringDecoder2;

/**
 * JNI 桥接类：声明由 Native 层实现的方法，并把响应转发给已设置的回调。
 */
public class GameNativeBridge {

    /**
     * Shared by all callers; each setResponseListener replaces the previous listener, and null
     * clears it.
     */
    private static ResponseListener responseListener;

    // =====================================================
    // JNI 方法声明 — 由 Native 层实现
    // =====================================================

    public static native void TmyDhd();
    public static native void ZFlPNDwS();
    public static native void FWntNMRcdMeN(int index, float value);
    public static native void OXjFzuelYc(int first, int second);
    public static native void OkiFMyNEGnycQbo(int value);
    public static native void lplqCFzHrcBekMU(int first, int second);
    public static native void EZOzNYKABmz(String sceneId, String partId, String platform, String payload);
    public static native void gcWchQnBlpkYXYCWwtlm(int value);

    public static native void cpFUEbPW();
    public static native void oFNWgfMTfo();
    public static native void qFWOouCS();

    // =====================================================
    // 公共帮助方法
    // =====================================================

    /**
     * 设置响应回调接口。
     */
    public static void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    /**
     * 把响应转发给回调；未设置回调时输出错误日志。
     */
    public static void dispatchResponse(int code, String message, String data) {
        if (responseListener != null) {
            responseListener.onResponse(code, message, data);
        } else {
            // The response is neither stored nor retried when no listener is set.
            Log.e(StringDecoder2.decode(new byte[]{}, 59), StringDecoder2.decode(new byte[]{}, 255));
        }
    }

    /**
     * 响应回调接口。
     */
    public interface ResponseListener {
        void onResponse(int code, String message, String data);
    }
}
