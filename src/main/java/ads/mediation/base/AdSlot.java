package ads.mediation.base;


import java.util.HashMap;

import ads.mediation.base.helper.ConfigFetcher;
import ads.sdk.mediation.base.AdAgent;
import ui.ad.video.widget.AdPresenter;

// One ad request: what the engine asked for (id, key, type, platform, slot, category, source,
// position, tag id, extras), its state, and the events it reports to the listener hub (AdAgent).
// AdController, AdPlugin, the listener hub and the ad-format handlers all hold this one model.
public class AdSlot {
    public static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_LOADED = 2, STATE_SHOWN = 3,
            STATE_DONE = 4, STATE_CLOSED = 5, STATE_FAILED = 6;

    public enum Event { LOAD_FAILED, SHOWN }

    public interface LoadCallback {
        void onLoadSuccess(String type, String platform);

        // hands on the native-ad data once it is ready
        void onLoadFail(AdPresenter presenter);
    }

    public interface ReloadCallback {
        void reload();
    }

    public interface EventListener {
        void onEvent(String key, Event event, int id);
    }

    public static EventListener eventListener;

    private HashMap<String, String> extra = new HashMap<>();
    private int state = STATE_IDLE;
    private int status;
    private LoadCallback listener;
    private ReloadCallback renderer;
    private Object adData;
    private String adClass = "", adPlatform = "";
    private boolean rendered;
    public String[] lastError;

    public AdSlot() {
    }

    public AdSlot(HashMap<String, String> map) {
        if (map != null) extra = new HashMap<>(map);
    }

    // Reads the request from the engine's JSON; false when it has no numeric id.
    public boolean parse(String json) {
        HashMap<String, String> map = ConfigFetcher.parseJson(json);
        if (map == null) return false;
        extra = map;
        return getInt("id") >= 0;
    }

    public String getString(String key) {
        String value = extra.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getConfig(String key) { return getString(key); }

    public void setExtraData(String key, String value) { extra.put(key, value); }

    public void setPlacement(String key, String value) { extra.put(key, value); }

    public HashMap<String, String> getExtra() { return extra; }

    public void setExtra(HashMap<String, String> map) { extra.putAll(map); }

    // ids and names
    public int getRequestId() { return getInt("id"); }
    public int getId() { return getRequestId(); }
    public int getSlotId() { return getRequestId(); }
    public int getAdId() { return getRequestId(); }
    public String getKey() { return getString("key"); }
    public String getAdKey() { return getKey(); }
    public String getAdType() { return getString("type"); }
    public String getPlatform() { return getAdType(); }
    public String getAdTypeName() { return getAdType(); }
    public int getAdTypeCode() { return getInt("typeCode"); }
    public String getAdStyle() { return getString("style"); }
    public String getFormat() { return getString("format"); }
    public String getTitle() { return getString("title"); }
    public String getPlatformName() { return getString("platform"); }
    public String getSlot() { return getString("slot"); }
    public String getCategory() { return getString("category"); }
    public String getSource() { return getString("source"); }
    public String getPayload() { return getString("payload"); }
    public String getPlacementId() { return getString("tagId"); }
    public String getAdUnitId() { return getPlacementId(); }
    public String getCodeId() { return getPlacementId(); }
    public int getPosition() {
        int position = getInt("position");
        return position < 0 ? 0 : position;
    }
    public boolean isBanner() { return "1".equals(getString("banner")); }
    public boolean isVideoSlot() { return "1".equals(getString("video")); }

    // state
    public int getState() { return state; }
    public int getStatusValue() { return status; }
    public boolean isClosed() { return state == STATE_CLOSED; }
    public boolean isRendered() { return rendered; }
    public Object getAdObject() { return adData; }
    public String getAdClass() { return adClass; }
    public String getAdPlatform() { return adPlatform; }

    public void setListener(LoadCallback listener) { this.listener = listener; }
    public void setRenderer(ReloadCallback renderer) { this.renderer = renderer; }
    public void setTimeout() { state = STATE_LOADING; }
    public void prepare() { state = STATE_LOADING; }
    public void onLoadStart() { state = STATE_LOADING; }
    public void resetState() { status = 0; }
    public void reset() { rendered = false; }
    public void setAdClasses(String type, String platform) { adClass = type; adPlatform = platform; }
    public void markRendered() { rendered = true; }
    public void bindAd() { notifyShown(); }

    // Copies what the engine sent again (extras) into this cached request.
    public void setLoaded(AdSlot other) {
        if (other != null && other != this) extra.putAll(other.extra);
    }

    public void setAdData(AdSlot other) { setLoaded(other); }

    // The engine's status line: the state name and a message.
    public void setState(String name, String message) { status = STATE_FAILED; lastError = new String[]{name, message}; }

    public void setCallback(String name, String message) { fail(name, message); }

    public void refresh() {
        if (renderer != null) renderer.reload();
    }

    // loaded
    // the SDK answered; the state tells whether the request still waits for it
    public void markLoaded() { status = 1; }

    public void recordLoad() { state = STATE_LOADED; }

    public void onLoadSuccess() {
        state = STATE_LOADED;
        status = 1;
    }

    public void notifyLoaded() {
        state = STATE_LOADED;
        if (listener != null) listener.onLoadSuccess(getAdType(), getPlatformName());
        AdAgent.getManager().handleLoaded(this);
    }

    public void onAdReady(Object data) {
        adData = data;
        state = STATE_LOADED;
        if (listener != null && data instanceof AdPresenter) listener.onLoadFail((AdPresenter) data);
        AdAgent.getManager().handleLoaded(this);
    }

    // shown and clicked
    public void onShow() { state = STATE_SHOWN; }
    public void markShown() { state = STATE_SHOWN; }
    public void notifyShow() { state = STATE_SHOWN; }
    public void onShown() { notifyShown(); }

    public void notifyShown() {
        state = STATE_SHOWN;
        report(Event.SHOWN);
    }

    public void onClick() { AdAgent.getManager().notifyClicked(this); }
    public void notifyClick() { onClick(); }
    public void notifyClicked() { onClick(); }
    public void onAdClicked() { onClick(); }

    // finished and closed
    public void notifyFinished() {
        state = STATE_DONE;
        AdAgent.getManager().finishCallback(getKey());
    }

    public void reportCompleted() { notifyFinished(); }

    public void notifyClosed() {
        if (state != STATE_DONE) state = STATE_CLOSED;
        AdAgent.getManager().notifyExpired(this);
        AdAgent.getManager().notifyClosed(this);
    }

    public void onDismiss() { notifyClosed(); }
    public void onDestroyed() { notifyClosed(); }
    public void dismiss() { state = STATE_CLOSED; }
    public void destroy() { dismiss(); }
    public void onDestroy() { dismiss(); }
    public void releaseAd() { adData = null; }

    // errors: where, code, error code, message
    public void reportError(String where, String code, String errorCode, String message) {
        fail(where, code, errorCode, message);
    }

    public void onLoadError(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void onError(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void notifyError(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void notifyFailed(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void notifyFailure(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void onShowError(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void reportEvent(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void logError(String where, String code, String errorCode, String message) { reportError(where, code, errorCode, message); }
    public void onNoAd(String code, String message) { fail(code, message); }
    public void onError(String code, String message) { fail(code, message); }
    public void onLoadError(int code) { fail("" + code); }
    public void loadFail() { fail(); }
    public void onFailed() { status = 0; }

    private void fail(String... info) {
        state = STATE_FAILED;
        lastError = info;
        report(Event.LOAD_FAILED);
        AdAgent.getManager().handleShown(this);
    }

    private void report(Event event) {
        request(getKey(), event, getRequestId());
    }

    // Tells the engine's event listener about a slot event.
    public static void request(String key, Event event, int id) {
        if (eventListener != null) eventListener.onEvent(key, event, id);
    }

    @Override
    public String toString() {
        return "AdSlot" + extra;
    }
}
