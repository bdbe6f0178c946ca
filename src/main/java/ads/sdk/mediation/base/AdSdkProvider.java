/*
 * Wraps one NativeAdDispatcher behind a lazily created shared instance and forwards native ad data
 * storage, open, close, dispatch and event calls to it. If the dispatcher could not be built, or a
 * forwarded call throws, each method does nothing and returns its default of null, false or
 * nothing. Failures are printed, logged or ignored, so callers see them only through the null or
 * false results of the methods that return a value.
 */
package ads.sdk.mediation.base;

import app.config.net.util.loader.Logger;
import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import ui.ad.video.widget.AdPresenter;
import ads.nativead.embedded.NativeAdDispatcher;
import ads.support.text.codec.strings.PrimaryTextDecoder;

public class AdSdkProvider {
    public static AdSdkProvider instance;
    public NativeAdDispatcher nativeApi = null;
    public static String proxyName = "NativeDispachProxy";

    public static AdSdkProvider getInstance() {
        // The instance is created on the first call, and the same one is returned afterwards.
        if (instance == null)
            instance = new AdSdkProvider();
        return instance;
    }

    public Object getNativeData(int id) {
        // This stays null when no dispatcher exists or the lookup throws, so callers cannot tell a
        // missing entry from a failure.
        Object ret = null;
        if (nativeApi != null) {
            try {
                ret = nativeApi.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void releaseNativeData(int id) {
        Logger.debug(proxyName, PrimaryTextDecoder.decode(new byte[]{}, 239));
        if (nativeApi != null) {
            try {
                nativeApi.removeNativeData(id);
            } catch (Throwable throwable) {
                // pass
            }
        }
    }

    public void storeNativeData(int id, Object data) {
        if (nativeApi != null) {
            try {
                nativeApi.putNativeData(id, data);
            } catch (Throwable throwable) {
                // pass
            }
        }
    }

    public boolean closeAd(AdSlot slot) {
        boolean ret = false;
        if (nativeApi != null) {
            try {
                ret = nativeApi.closeEmbeddedAd(slot);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void sendEvent(int requestId) {
        if (nativeApi != null) {
            try {
                // Only the request id varies; the second argument is always 1 and the third is
                // always null.
                nativeApi.eventCallBack(requestId, 1, null);
            } catch (Throwable throwable) {
                // pass
            }
        }
    }

    public boolean openAd(AdPresenter presenter, AdListener listener) {
        if (nativeApi != null) {
            try {
                // If opening throws, the exception is printed and execution falls through to
                // return false.
                return nativeApi.openEmbeddedAd(presenter, listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void closeAdById(int id) {
        if (nativeApi != null) {
            try {
                nativeApi.closeNativeAdById(id);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void closeAdByKey(String key) {
        if (nativeApi != null) {
            try {
                nativeApi.closeNativeAD(key);
            } catch (Throwable throwable) {
                // pass
            }
        }
    }

    public boolean dispatchAd(AdSlot slot, AdListener listener) {
        if (nativeApi != null) {
            try {
                nativeApi.dispatchNativeAd(slot, listener);
                // True means the dispatcher accepted the call without throwing, not that an ad was
                // shown.
                return true;
            } catch (Throwable e) {
                Logger.debug(proxyName, PrimaryTextDecoder.decode(new byte[]{}, 113) + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public AdSdkProvider() {
        // Only Exception is caught, so an Error while building the dispatcher still leaves the
        // constructor. On an Exception, nativeApi stays null and every method falls back to its
        // default.
        try {
            nativeApi = new NativeAdDispatcher();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
