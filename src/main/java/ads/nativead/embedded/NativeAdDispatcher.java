/*
 * Stores native-ad objects in a SparseArray keyed by request id and works on them by id or by slot
 * key. openEmbeddedAd renders an AdPresenter into a new full-width frame and passes that frame to
 * the scene listener under the slot's name. dispatchNativeAd does the same for whatever is stored
 * under a slot's id. Closing removes the entry and also releases it when it is an AdPresenter.
 */
package ads.nativead.embedded;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ads.mediation.base.AdSlot;
import ads.mediation.base.core.AdListener;
import ui.ad.video.widget.AdPresenter;

// Keeps the native-ad data by request id and renders it into the scene it is opened in.
public class NativeAdDispatcher {
    private final SparseArray<Object> nativeData = new SparseArray<>();

    public Object getNativeDataById(int id) {
        return nativeData.get(id);
    }

    public void putNativeData(int id, Object data) {
        nativeData.put(id, data);
    }

    public void removeNativeData(int id) {
        nativeData.remove(id);
    }

    public boolean closeEmbeddedAd(AdSlot request) {
        // The entry is checked before closing, so the result says whether anything was stored for
        // this id.
        boolean had = nativeData.get(request.getRequestId()) != null;
        closeNativeAdById(request.getRequestId());
        return had;
    }

    // event 1: the user clicked the native ad
    public void eventCallBack(int id, int event, Object data) {
        Object stored = nativeData.get(id);
        // Only event 1, for a stored presenter that has a slot, is forwarded, as a click on that
        // slot; other events and ids are ignored.
        if (event == 1 && stored instanceof AdPresenter && ((AdPresenter) stored).getAdData() != null) {
            ((AdPresenter) stored).getAdData().onClick();
        }
    }

    // Renders the presenter into a new frame and hands the frame to the scene under the slot's name.
    public boolean openEmbeddedAd(AdPresenter presenter, AdListener listener) {
        Activity activity = listener == null ? null : listener.getActivity();
        // Without a presenter or an Activity, nothing is rendered and false is returned.
        if (presenter == null || activity == null) {
            return false;
        }
        FrameLayout frame = new FrameLayout(activity);
        // The frame is full width and as tall as its content, and the list of clickable views
        // passed in is empty.
        presenter.renderInGroup(frame, new ArrayList<>(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        AdSlot slot = presenter.getAdData();
        // A presenter without a slot is handed over under an empty name.
        listener.onAdClick(frame, slot == null ? "" : slot.getSlot());
        return true;
    }

    public void closeNativeAdById(int id) {
        Object data = nativeData.get(id);
        // The entry is removed whatever its type; only presenters are released.
        nativeData.remove(id);
        if (data instanceof AdPresenter) {
            ((AdPresenter) data).release();
        }
    }

    public void closeNativeAD(String key) {
        // The walk goes backwards because closing removes entries, and in a forward walk that
        // would shift the indexes still to be visited.
        for (int i = nativeData.size() - 1; i >= 0; i--) {
            Object data = nativeData.valueAt(i);
            if (data instanceof AdPresenter && ((AdPresenter) data).getAdData() != null
                    && key.equals(((AdPresenter) data).getAdData().getKey())) {
                closeNativeAdById(nativeData.keyAt(i));
            }
        }
    }

    public void dispatchNativeAd(AdSlot request, AdListener listener) {
        // Only AdPresenter data is opened; anything else stored under the id is left alone.
        Object data = nativeData.get(request.getRequestId());
        if (data instanceof AdPresenter) {
            openEmbeddedAd((AdPresenter) data, listener);
        }
    }
}
