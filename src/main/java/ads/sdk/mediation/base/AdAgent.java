/*
 * Routes ad lifecycle events for an ad slot to listeners and callbacks held in three public maps,
 * which callers fill directly. Listeners are found by the slot's numeric id first and otherwise by
 * its string key, while callbacks are found by key only. After a load event the id registration is
 * removed, so an id-registered listener serves one load. Key-registered listeners and callbacks
 * stay until removeAd is called for that key. Loading a presenter from JSON is handed to the
 * shared AdController.
 */
package ads.sdk.mediation.base;

import android.text.TextUtils;

import java.util.HashMap;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdController;
import ads.sdk.core.common.host.ActivityHost;
import app.config.net.util.loader.Logger;
import ui.ad.video.widget.AdPresenter;
import ads.support.text.codec.strings.PrimaryTextDecoder;
import ads.support.text.codec.strings.SecondaryTextDecoder;

public class AdAgent extends ActivityHost {

    /**
     * Fetches the instance that ActivityHost keeps for this class and casts it to AdAgent.
     */
    public static AdAgent getManager() {
        return (AdAgent) ActivityHost.getInstance(AdAgent.class);
    }

    // ------------------------------------------------------------------------
    // Ad event callback
    public final HashMap<String, AdListener> listenersByKey = new HashMap<String, AdListener>();
    /**
     * Entries here are tried before listenersByKey, and handleLoaded removes them after delivering
     * a load.
     */
    public final HashMap<Integer, AdListener> listenersById = new HashMap<Integer, AdListener>();

    // Ad message dispatch
    public void dispatchData(AdSlot params, AdEventData data) {
        // An event with no matching listener is dropped silently.
        AdListener listener = findListener(params);
        if (listener != null) {
            listener.onDataReceived(params, data);
        }
    }

    public void notifyClosed(AdSlot params) {
        // Callbacks are looked up by key only, so a slot with a null or empty key never reaches
        // one.
        AdCallback callback = findCallback(params);
        if (callback != null) {
            callback.onAdClosed(params);
        }
    }

    public void handleLoaded(AdSlot params) {
        AdListener listener = findListener(params);
        String msg = PrimaryTextDecoder.decode(new byte[]{}, 185);
        // The logged message ends with the number of key-registered listeners.
        msg = msg + listenersByKey.size();
        Logger.debugMessage(SecondaryTextDecoder.decode(new byte[]{}, 185), msg);

        if (listener != null) {
            Logger.debugMessage(PrimaryTextDecoder.decode(new byte[]{}, 13), SecondaryTextDecoder.decode(new byte[]{}, 10));
            listener.onLoaded(params);

            // Only the id registration is dropped, so later events for the same slot fall back to
            // the key map, where a listener registered under its key keeps receiving them.
            removeById(params);
        }
    }

    public final void removeById(AdSlot params) {
        // A null slot or an empty id map makes this a no-op.
        if (params != null) {
            if (listenersById.size() > 0) {
                listenersById.remove(Integer.valueOf(params.getId()));
            }
        }
    }

    public void notifyLoaded(AdSlot param, AdEventData data) {
        AdCallback callback = findCallback(param);
        if (callback != null) {
            callback.onDataReady(param, data);
        }
    }

    public void handleShown(AdSlot param) {
        AdListener listener = findListener(param);

        Logger.debugMessage(PrimaryTextDecoder.decode(new byte[]{}, 22), PrimaryTextDecoder.decode(new byte[]{}, 238));
        if (listener != null) {
            Logger.debugMessage(PrimaryTextDecoder.decode(new byte[]{}, 121), SecondaryTextDecoder.decode(new byte[]{}, 110));
            listener.onFailed(param);
        }
    }

    public void notifyClicked(AdSlot param) {
        AdListener listener = findListener(param);
        if (listener != null) {
            listener.onClicked(param);
        }
    }

    public void notifyExpired(AdSlot param) {
        AdListener listener = findListener(param);
        if (listener != null) {
            listener.onClosed(param);
        }
    }

    // Looks up by id first, then falls back to the key
    public final AdListener findListener(AdSlot param) {
        AdListener myListener = null;

        if (param != null) {
            // If the id map contains the id, its value is used even when it is null, and the key
            // map is not consulted. Example: for a slot with id 7 and key "a", an entry for 7
            // wins; without one, listenersByKey.get("a") is returned.
            if (listenersById.size() > 0 && listenersById.containsKey(param.getId())) {
                myListener = listenersById.get(param.getId());
            } else if (listenersByKey.size() > 0) {
                // A null or empty key is skipped, so such a slot yields null.
                if (!TextUtils.isEmpty(param.getKey())) {
                    myListener = listenersByKey.get(param.getKey());
                }
            }
        }

        return myListener;
    }

    public interface AdListener {
        void onLoaded(AdSlot params);

        void onFailed(AdSlot params);

        void onClosed(AdSlot params);

        void onClicked(AdSlot params);

        void onDataReceived(AdSlot req, AdEventData data);
    }

    // ------------------------------------------------------------------------
    public final HashMap<String, AdCallback> callbacksByKey = new HashMap<String, AdCallback>();

    public final AdCallback findCallback(AdSlot param) {
        if (param != null && !TextUtils.isEmpty(param.getKey())) {
            return callbacksByKey.get(param.getKey());
        } else {
            return null;
        }
    }

    public void finishCallback(String adKey) {
        // Unlike findCallback, the key is used as given, so a null key looks up whatever is stored
        // under null.
        AdCallback callback = callbacksByKey.get(adKey);
        if (callback != null) {
            callback.onFinished();
        }
    }

    public interface AdCallback {
        void onAdClosed(AdSlot request);

        void onDataReady(AdSlot request, AdEventData data);

        void onFinished();
    }

    // Drops the listener and callback kept for an ad key.
    public void removeAd(String adKey) {
        // Listeners registered by id in listenersById are left in place.
        listenersByKey.remove(adKey);
        callbacksByKey.remove(adKey);
    }

    public AdPresenter loadPresenter(String json) {
        // Parsing of the JSON request is delegated to the AdController singleton, and its
        // presenter is returned.
        return AdController.getInstance().loadRequest(json);
    }
}
