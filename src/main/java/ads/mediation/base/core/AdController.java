package ads.mediation.base.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dqktkj.sdrmed;
import com.qq.e.base.IInApp;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import ads.mediation.base.helper.ConfigFetcher;
import ui.ad.video.widget.AdPresenter;
import app.config.loader.AgreementConfig;
import app.bootstrap.ActivityHolder;
import ads.mediation.sdk.data.report.ReportParams;
import app.config.net.util.loader.ConfigReader;
import ads.mediation.sdk.framework.component.SdkComponent;
import ads.mediation.base.AdSlot;
import app.ads.core.plugin.AdPlugin;
import ads.mediation.base.ConfigValues;
import ads.sdk.mediation.base.AdSdkProvider;
import ads.mediation.sdk.framework.config.hooks.AdGate;
import ads.mediation.sdk.framework.config.hooks.LoadHook;
import ads.mediation.sdk.framework.config.hooks.StartupHook;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.PluginLoader;
import ads.mediation.sdk.framework.util.ThreadHelper;
import ads.strings.encoded.codec.impl.StringDecoder;
import ads.strings.encoded.codec.impl.StringDecoder2;

/**
 * Singleton reached through SdkComponent.getInstance; the activity and application overrides below
 * are the entry points the framework calls.
 */
public final class AdController extends SdkComponent {
    /**
     * Static, so it is shared by every caller; loadPluginList clears it and refills it from
     * config, and loadPlugins turns each entry into a plugin instance.
     */
    public static final List<String> adClassNames = new ArrayList<>();
    /**
     * Requests keyed by request id; only registerRequest adds entries, while releaseRequest and
     * removeExpired remove them, so lookups by id fail for any request that was never registered.
     */
    public ConcurrentHashMap<Integer, AdSlot> adCache;
    public Application application;
    /**
     * Outer key is String.valueOf(activity.hashCode()), inner key is a container name; one
     * FrameLayout may sit under several inner keys.
     */
    public ConcurrentHashMap<String, HashMap<String, FrameLayout>> containerCache = new ConcurrentHashMap<>();
    public List<AdPlugin> plugins;
    public boolean adEnabled;
    /**
     * 1 means restored and 0 means collapsed; initContainers and collapseContainer act only when
     * the state differs from their target, so calling either twice in a row does the work once.
     */
    public int containerState;
    /**
     * Starts at -1, the value of MATCH_PARENT, until getOrCreateContainer computes a width from
     * the display; initContainers falls back to it when no width has been saved.
     */
    public int bannerWidth;
    /**
     * Chooses how containers are hidden and restored: in collapseContainer 1 shrinks to 1x1 and
     * stays visible, 2 shrinks and sets GONE, and any other value only sets GONE; it starts at 0,
     * so the switches take their default path until it is changed.
     */
    public int pluginState;
    // -3 means no width has been saved
    public int savedWidth;

    /**
     * Sets the defaults the state machine relies on: containers count as shown (state 1) and no
     * width is saved (-3).
     */
    public AdController() {
        new Handler(Looper.getMainLooper());
        this.application = null;
        this.plugins = new ArrayList<>();
        this.adCache = new ConcurrentHashMap<>();
        this.bannerWidth = -1;
        this.adEnabled = true;
        this.containerState = 1;
        this.pluginState = 0;
        this.savedWidth = -3;
    }

    public static AdController getInstance() {
        return (AdController) SdkComponent.getInstance(AdController.class);
    }

    /**
     * Each name is handled separately, and loadPluginClass catches its own failures, so one bad
     * class name does not stop the names after it.
     */
    public final void loadPlugins() {
        Iterator<String> it = adClassNames.iterator();
        while (it.hasNext()) {
            loadPluginClass(it.next());
        }
    }

    @Override
    public void activityOnCreate(Activity activity) {
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        // Null plugin entries are skipped rather than failing the whole loop.
        Iterator<AdPlugin> it = this.plugins.iterator();
        while (it.hasNext()) {
            AdPlugin next = it.next();
            if (next != null) {
                next.onDestroy();
            }
        }
        // Same key format as getOrCreateContainer; only the cache entry is dropped, so a later
        // activity that happens to reuse the hash code gets a fresh set of containers.
        String activityKey = String.valueOf(activity.hashCode());
        if (this.containerCache.containsKey(activityKey)) {
            this.containerCache.remove(activityKey);
        }
    }

    @Override
    public void activityOnPause(Activity activity) {
        // Forwards pause to every non-null plugin, in list order.
        Iterator<AdPlugin> it = this.plugins.iterator();
        while (it.hasNext()) {
            AdPlugin next = it.next();
            if (next != null) {
                next.onPause();
            }
        }
    }

    @Override
    public void activityOnResume(Activity activity) {
        // Logs, then forwards resume to every non-null plugin, in list order.
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 112), StringDecoder2.decode(new byte[]{}, 207));
        Iterator<AdPlugin> it = this.plugins.iterator();
        while (it.hasNext()) {
            AdPlugin next = it.next();
            if (next != null) {
                next.onResume();
            }
        }
    }

    @Override
    public void applicationAttachBaseContext(Application application, Context context) {
        // The application must be stored before loadPluginList, because PluginLoader.loadConfigs
        // receives it; plugins are then loaded and told about the attach before the startup hook
        // and ConfigFetcher.init run.
        this.application = application;
        loadPluginList();
        loadPlugins();
        if (this.plugins.size() > 0) {
            for (int i = 0; i < this.plugins.size(); i++) {
                this.plugins.get(i).applicationAttachBaseContext(application, context);
            }
        }
        // The hook is optional; when ConfigValues leaves it null the step is skipped.
        StartupHook startupHook = ConfigValues.startupHook;
        if (startupHook != null) {
            startupHook.run();
        }
        ConfigFetcher.init();
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Plugins were loaded during applicationAttachBaseContext, so this loop reaches only
        // those; if attach found none, the loop does nothing.
        this.application = application;
        if (this.plugins.size() > 0) {
            for (int i = 0; i < this.plugins.size(); i++) {
                this.plugins.get(i).applicationOnCreate(application);
            }
        }
    }

    /**
     * Rebuilds the class-name list: the list is cleared first, so a failure while reading the
     * config leaves it empty. Each config string is parsed as XML and the text of the first
     * element with a given tag becomes a name, with duplicates skipped; because one try wraps the
     * loop, a parse error in one entry ends processing of all later entries.
     */
    public void loadPluginList() {
        adClassNames.clear();
        List<String> configs;
        try {
            // Reads the config text under a decoded key and lets PluginLoader split it into one
            // string per plugin entry.
            String configText = ConfigReader.getInstance().getText(StringDecoder2.decode(new byte[]{}, 23));
            configs = PluginLoader.loadConfigs(this.application, configText);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            Logger.debug(StringDecoder.decode(new byte[]{}, 32), StringDecoder.decode(new byte[]{}, 28) + configs.size());
            for (int i = 0; i < configs.size(); i++) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Rejects any DOCTYPE so the parser cannot pull in external or expanded
                    // entities; parsers that do not know this feature throw, which is caught so
                    // parsing still goes ahead with only the next setting.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // the platform parser may not support this feature
                }
                factory.setExpandEntityReferences(false);
                // getBytes uses the platform default charset, so the entry text must be in a form
                // that charset encodes as the XML expects.
                Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(configs.get(i).getBytes())).getDocumentElement();
                if (documentElement != null) {
                    // item(0) is null when the tag is absent, which the next line checks before
                    // reading its text.
                    Element element = (Element) documentElement.getElementsByTagName(StringDecoder2.decode(new byte[]{}, 2)).item(0);
                    if (element != null && !adClassNames.contains(element.getTextContent())) {
                        adClassNames.add(element.getTextContent());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Application getApplication() {
        return this.application;
    }

    // the current Activity, else the Application
    public Context getContext() {
        // Falls back to the Application only when getCurrentActivity yields null, so callers get
        // an Activity context whenever one is tracked.
        Activity activity = getCurrentActivity();
        return activity != null ? activity : this.application;
    }

    /**
     * Null input is ignored. Otherwise the request leaves the cache, for two ad types the provider
     * is also told to close the ad by id, and the request is dismissed last in every case.
     */
    public void releaseRequest(AdSlot adRequest) {
        if (adRequest == null) {
            return;
        }
        int requestId = adRequest.getRequestId();
        if (this.adCache.containsKey(requestId)) {
            this.adCache.remove(Integer.valueOf(requestId));
        }
        String adType = adRequest.getAdType();
        if (adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 104)) || adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 55))) {
            AdSdkProvider.getInstance().closeAdById(requestId);
        }
        adRequest.dismiss();
    }

    /**
     * createAdView returns null for activities, slots or names it does not accept, and attachView
     * then returns without doing anything.
     */
    public void attachAd(View view, String containerName, AdSlot adRequest) {
        attachView(view, containerName, createAdView(containerName, adRequest));
    }

    /**
     * Puts an ad view into a container. For all but two container names the container is emptied
     * first, so those two can hold several views at once; two names get FrameLayout params ensured
     * on the view, and two others get a click listener that does nothing, so taps on the view are
     * consumed there.
     */
    public final void attachView(View view, String containerName, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        if (!StringDecoder2.decode(new byte[]{}, 116).equals(containerName) && !StringDecoder.decode(new byte[]{}, 72).equals(containerName)) {
            viewGroup.removeAllViews();
        }
        if (StringDecoder2.decode(new byte[]{}, 129).equals(containerName) || StringDecoder2.decode(new byte[]{}, 31).equals(containerName)) {
            try {
                // The cast fails with ClassCastException when the view already has params of
                // another class; that is caught and logged, and the view keeps its old params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams == null) {
                    // Used only when the view has no params yet: full width, height by content,
                    // centred.
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                }
                view.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.error(StringDecoder2.decode(new byte[]{}, 46), e.getMessage());
            }
        } else if (StringDecoder.decode(new byte[]{}, 106).equals(containerName) || StringDecoder.decode(new byte[]{}, 246).equals(containerName)) {
            // swallow clicks on the view
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
        }
        // If the view already has a parent, the parent is added instead, so a wrapper built around
        // the ad moves with it.
        View child = view.getParent() != null ? (View) view.getParent() : view;
        // Skips the add when the view is already the container's child, which also avoids adding
        // the same view twice.
        if (child != viewGroup && child.getParent() != viewGroup) {
            viewGroup.addView(child);
        }
    }

    /**
     * Finds the registered request from the id in the parsed string, merging extra fields, then
     * asks the matching plugin to check it on the ThreadHelper thread; an unknown platform is only
     * logged.
     */
    public void checkAdByKey(String json) {
        final AdSlot request = createRequest(ConfigFetcher.parseJson(json));
        if (request != null) {
            // The lock covers only the post call, not the posted work, which runs later without
            // it.
            synchronized (this) {
                ThreadHelper.post(new Runnable() {
                    public void run() {
                        String platformName = request.getPlatformName();
                        AdPlugin plugin = findPlugin(platformName);
                        if (plugin != null) {
                            plugin.checkAD(request);
                            return;
                        }
                        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 206) + platformName);
                    }
                });
            }
        }
    }

    public void onAdMessage(String message) {
    }

    /**
     * Collapses the ad container once per change of state; the posted work reads pluginState when
     * it runs, not when it is posted.
     */
    public void collapseContainer() {
        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 71), StringDecoder2.decode(new byte[]{}, 98));
        if (this.containerState != 0) {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 82));
            this.containerState = 0;
            ThreadHelper.post(new Runnable() {
                public void run() {
                    FrameLayout container = AdController.this.getContainer(StringDecoder2.decode(new byte[]{}, 136));
                    if (container != null) {
                        switch (AdController.this.pluginState) {
                            case 1:
                                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                // -3 marks that no width was saved, so only the first collapse
                                // after a restore records the real width; a second collapse would
                                // otherwise save 1 and initContainers would restore a 1-pixel
                                // width.
                                if (AdController.this.savedWidth == -3) {
                                    AdController.this.savedWidth = layoutParams.width;
                                }
                                layoutParams.height = 1;
                                layoutParams.width = 1;
                                container.setLayoutParams(layoutParams);
                                // Returning here skips setVisibility, so in state 1 the container
                                // stays visible at 1x1.
                                return;
                            case 2:
                                ViewGroup.LayoutParams layoutParams2 = container.getLayoutParams();
                                if (AdController.this.savedWidth == -3) {
                                    AdController.this.savedWidth = layoutParams2.width;
                                }
                                layoutParams2.height = 1;
                                layoutParams2.width = 1;
                                container.setLayoutParams(layoutParams2);
                                // Breaks out instead of returning, so state 2 both shrinks the
                                // container and sets it GONE.
                                break;
                        }
                        container.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public AdSlot getRequestById(int requestId) {
        // Negative ids never match a stored request, so they return null without touching the map.
        if (requestId < 0) {
            return null;
        }
        return this.adCache.get(requestId);
    }

    public int getRequestStatus(int requestId) {
        AdSlot requestById = getRequestById(requestId);
        if (requestById != null) {
            // Unknown ids report 0, the same value a caller would see for a request whose status
            // is 0.
            return requestById.getStatusValue();
        }
        return 0;
    }

    /**
     * Empty or null input gives null; otherwise the request is looked up by id and its extra
     * fields merged.
     */
    public AdSlot getRequestByKey(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return createRequest(ConfigFetcher.parseJson(json));
    }

    /**
     * Copies the loaded data into the cached request with the same id, then picks how to finish
     * it; requests not in the cache are ignored.
     */
    public void onRequestLoaded(AdSlot adRequest) {
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 12) + adRequest);
        AdSlot requestById = getRequestById(adRequest.getRequestId());
        if (requestById != null) {
            requestById.setLoaded(adRequest);
            String platformName = requestById.getPlatformName();
            AdPlugin plugin = findPlugin(platformName);
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 137) + platformName + StringDecoder.decode(new byte[]{}, 113) + adRequest.getSlot() + StringDecoder.decode(new byte[]{}, 175) + adRequest.getAdType() + StringDecoder2.decode(new byte[]{}, 98) + adRequest.getCategory());
            // Because && binds tighter than ||, createPresenter is called only when the type
            // matches the third value: a type equal to the first value releases native data at
            // once, and a third-value type releases it only when a presenter exists, otherwise
            // falling to the plugin branch.
            if (requestById.getAdType().equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 106)) || TextUtils.equals(requestById.getAdType(), StringDecoder2.decode(new byte[]{}, 4)) || TextUtils.equals(requestById.getAdType(), StringDecoder.decode(new byte[]{}, 230)) && createPresenter(adRequest) != null) {
                AdSdkProvider.getInstance().releaseNativeData(requestById.getRequestId());
            } else if (plugin != null) {
                // Requests of other types, or without a presenter, are handed back to their
                // plugin's closeAD.
                plugin.closeAD(requestById);
            } else {
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 117) + platformName);
            }
        }
    }

    public void dismissAdByKey(String key) {
        dismissAd(key);
    }

    public AdPresenter loadRequest(String json) {
        // Same as requestRemote with position and size all zero.
        return requestRemote(json, 0, 0, 0, 0);
    }

    /**
     * Passes the string and the geometry through sdrmed.fYLigd and parses what comes back; only
     * when the result contains a given key is a new AdSlot built from it and turned into a
     * presenter, otherwise null is returned and the input logged.
     */
    public AdPresenter requestRemote(String json, int x, int y, int width, int height) {
        HashMap<String, String> parseJson = ConfigFetcher.parseJson(sdrmed.fYLigd(json, x, y, width, height, 0));
        if (parseJson.containsKey(StringDecoder2.decode(new byte[]{}, 190))) {
            // The AdSlot here is new and built from the returned map, not the cached request,
            // though createPresenter looks up native data by the id it carries.
            return createPresenter(new AdSlot(parseJson));
        }
        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 227), StringDecoder2.decode(new byte[]{}, 155) + json);
        return null;
    }

    /**
     * The request's onDestroy and its removal from AdManager happen at once; closing the ad,
     * clearing the plugin's timeout and purging finished requests are posted and run only when a
     * plugin matches the platform name.
     */
    public void destroyAd(String json) {
        final AdSlot request = createRequest(ConfigFetcher.parseJson(json));
        if (request != null) {
            request.onDestroy();
            AdManager.getInstance().removeRequest(request);
        }
        final AdPlugin plugin = request != null ? findPlugin(request.getPlatformName()) : null;
        if (plugin != null) {
            ThreadHelper.post(new Runnable() {
                public void run() {
                    try {
                        String adType = request.getAdType();
                        if (adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 193)) || adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 187))) {
                            AdSdkProvider.getInstance().closeAdById(request.getRequestId());
                        }
                        plugin.clearTimeOutAd(request);
                        removeExpired();
                    } catch (Throwable th) {
                        Logger.debug(StringDecoder2.decode(new byte[]{}, 198), StringDecoder2.decode(new byte[]{}, 47));
                    }
                }
            });
        }
    }

    public void dismissAd(String key) {
        // Closes by key directly in AdSdkProvider; nothing in adCache is changed.
        AdSdkProvider.getInstance().closeAdByKey(key);
    }

    /**
     * Builds the callback given to plugins and the provider: getActivity reports the current
     * activity, and onAdClick records the click for some types or categories and then places the
     * clicked view in a container.
     */
    public AdListener createListener(final AdSlot adRequest) {
        return new SceneListener() {
            public Activity getActivity() {
                return AdController.this.getCurrentActivity();
            }

            public void onAdClick(View view, String name) {
                // onClick is recorded only when the type is one of two values or the category
                // matches one value; placement below happens for every click.
                if (adRequest != null && (adRequest.getAdType().equals(StringDecoder.decode(new byte[]{}, 51)) || adRequest.getAdType().equals(StringDecoder.decode(new byte[]{}, 11)) || adRequest.getCategory().equals(StringDecoder2.decode(new byte[]{}, 101)))) {
                    adRequest.onClick();
                }
                // For two slot values the container comes from createAdView, banners always use
                // one fixed container name, and others use the name passed in; one other slot
                // always uses a fixed container, and the rest use the name passed in.
                if (adRequest.getSlot().equals(StringDecoder.decode(new byte[]{}, 233)) || adRequest.getSlot().equals(StringDecoder.decode(new byte[]{}, 35))) {
                    if (adRequest.isBanner()) {
                        AdController.getInstance().attachAd(view, StringDecoder.decode(new byte[]{}, 119), adRequest);
                    } else {
                        AdController.getInstance().attachAd(view, name, adRequest);
                    }
                } else if (adRequest.getSlot().equals(StringDecoder2.decode(new byte[]{}, 28))) {
                    AdController.getInstance().showAd(view, StringDecoder2.decode(new byte[]{}, 143));
                } else {
                    AdController.getInstance().showAd(view, name);
                }
            }
        };
    }

    public final AdSlot createRequest(HashMap<String, String> params) {
        // Lookup that also merges the parsed fields into the request when enough are present.
        return findRequest(params, true);
    }

    /**
     * Looks up a request by the id field of the map; a missing map or id gives null, and an id
     * that is not a decimal integer makes Integer.parseInt throw NumberFormatException to the
     * caller.
     */
    public final AdSlot findRequest(HashMap<String, String> params, boolean mergeExtras) {
        if (params == null) {
            return null;
        }
        String id = params.get(StringDecoder.decode(new byte[]{}, 169));
        if (id == null) {
            return null;
        }
        AdSlot adRequest = this.adCache.get(Integer.parseInt(id));
        // Extra fields are merged only when the map has more than five entries and mergeExtras is
        // set; updateRequest passes false so its lookup never changes the request.
        if (mergeExtras && adRequest != null && params.size() > 5) {
            adRequest.setExtra(params);
        }
        return adRequest;
    }

    /**
     * Splits the input on a decoded separator and looks up one request per part; the list has one
     * entry per part, and an entry is null when that part has no id or its id is not cached.
     */
    public List<AdSlot> parseRequests(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // String.split takes a regular expression, so the decoded separator is read as a pattern,
        // not as literal text.
        String[] parts = json.split(StringDecoder2.decode(new byte[]{-14}, 209));
        List<AdSlot> requests = new ArrayList<>();
        for (String part : parts) {
            requests.add(createRequest(ConfigFetcher.parseJson(part)));
        }
        return requests;
    }

    public boolean isAdEnabled() {
        return this.adEnabled;
    }

    public int getContainerState() {
        return this.containerState;
    }

    public void onTimeout(String str, int i) {
    }

    /**
     * Opens the request of the first part. When the input has more than one part, the whole input
     * is stored on that request as placement data; extra fields parsed from the whole input are
     * merged, and openAd is then posted with a fresh listener.
     */
    public void loadAd(String json) {
        List<AdSlot> requests = getInstance().parseRequests(json);
        AdSlot adRequest = null;
        if (requests != null) {
            adRequest = requests.get(0);
            if (adRequest != null && requests.size() > 1) {
                // The full string is kept so the first request still has the other parts when it
                // is opened.
                adRequest.setPlacement(StringDecoder.decode(new byte[]{}, 133), json);
            }
        }
        HashMap<String, String> parseJson = ConfigFetcher.parseJson(json);
        if (adRequest != null) {
            adRequest.setExtra(parseJson);
            final AdSlot request = adRequest;
            synchronized (this) {
                ThreadHelper.post(new Runnable() {
                    public void run() {
                        AdController.this.openAd(request, AdController.this.createListener(request));
                    }
                });
            }
        }
    }

    public void loadAdByKey(String json) {
        // Looks up the request by id and posts onRequestLoaded for it; unknown ids do nothing.
        final AdSlot request = createRequest(ConfigFetcher.parseJson(json));
        if (request != null) {
            synchronized (this) {
                ThreadHelper.post(new Runnable() {
                    public void run() {
                        AdController.this.onRequestLoaded(request);
                    }
                });
            }
        }
    }

    /**
     * Restores the containers once per change of state. The posted work checks two containers: if
     * neither has children, a third container is given back its width; if either one holds a view,
     * it collapses again instead.
     */
    public void initContainers() {
        if (this.containerState != 1) {
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 36), StringDecoder2.decode(new byte[]{}, 99));
            this.containerState = 1;
            ThreadHelper.post(new Runnable() {
                public void run() {
                    FrameLayout container = AdController.this.getContainer(StringDecoder.decode(new byte[]{}, 196));
                    FrameLayout otherContainer = AdController.this.getContainer(StringDecoder.decode(new byte[]{}, 81));
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 236) + otherContainer + StringDecoder.decode(new byte[]{}, 253) + (otherContainer != null ? otherContainer.getChildCount() : null));
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 208) + container + StringDecoder.decode(new byte[]{}, 201) + (container != null ? container.getChildCount() : null));
                    // A null container counts as empty, so with no activity both checks pass but
                    // the next lookup also yields null and nothing is restored.
                    if ((container == null || container.getChildCount() <= 0) && (otherContainer == null || otherContainer.getChildCount() <= 0)) {
                        FrameLayout targetContainer = AdController.this.getContainer(StringDecoder2.decode(new byte[]{}, 184));
                        if (targetContainer != null) {
                            switch (AdController.this.pluginState) {
                                case 1:
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetContainer.getLayoutParams();
                                    Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 255), StringDecoder2.decode(new byte[]{}, 28) + AdController.this.bannerWidth + StringDecoder2.decode(new byte[]{}, 116) + layoutParams.width + StringDecoder2.decode(new byte[]{}, 179) + AdController.this.savedWidth);
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    // Uses the width saved by collapseContainer when there is one,
                                    // else bannerWidth; for example savedWidth -3 and bannerWidth
                                    // 1152 give 1152. Resetting to -3 right after lets the next
                                    // collapse save again.
                                    layoutParams.width = AdController.this.savedWidth != -3 ? AdController.this.savedWidth : AdController.this.bannerWidth;
                                    AdController.this.savedWidth = -3;
                                    targetContainer.setLayoutParams(layoutParams);
                                    // As in collapseContainer, state 1 returns without touching
                                    // visibility, because it never hid the container.
                                    return;
                                case 2:
                                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) targetContainer.getLayoutParams();
                                    layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams2.width = AdController.this.savedWidth != -3 ? AdController.this.savedWidth : AdController.this.bannerWidth;
                                    AdController.this.savedWidth = -3;
                                    targetContainer.setLayoutParams(layoutParams2);
                                    break;
                            }
                            targetContainer.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    // Reached when either checked container has children; containerState is
                    // already 1 here, so collapseContainer runs its work instead of returning
                    // early.
                    collapseContainer();
                }
            });
        }
    }

    public void showAd(View view, String containerName) {
        // Unlike attachAd, the container comes from getContainer, which uses the current activity
        // and accepts any slot.
        attachView(view, containerName, getContainer(containerName));
    }

    /**
     * Returns the named container of the current activity, creating the activity's containers on
     * first use; two names are served only when the activity implements IInApp, and null is
     * returned when no activity is known.
     */
    public FrameLayout getContainer(String containerName) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        if ((containerName.equals(StringDecoder.decode(new byte[]{}, 210)) || containerName.equals(StringDecoder.decode(new byte[]{}, 3))) && !(currentActivity instanceof IInApp)) {
            return null;
        }
        return getOrCreateContainer(currentActivity, containerName);
    }

    public FrameLayout createAdView(String containerName, AdSlot adRequest) {
        // Uses the holder's last activity rather than getCurrentActivity, so this may pick a
        // different activity from getContainer.
        Activity activity = ActivityHolder.getInstance().getLastActivity();
        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 226) + (activity != null ? activity.getLocalClassName() : null));
        if (activity == null) {
            return null;
        }
        // Only two slot values get a container; every other slot gives null, which makes attachAd
        // do nothing.
        if (!adRequest.getSlot().equals(StringDecoder2.decode(new byte[]{}, 243)) && !adRequest.getSlot().equals(StringDecoder2.decode(new byte[]{}, 170))) {
            return null;
        }
        // Two container names are refused here even for accepted slots.
        if (containerName.equals(StringDecoder2.decode(new byte[]{}, 40)) || containerName.equals(StringDecoder.decode(new byte[]{}, 121))) {
            return null;
        }
        return getOrCreateContainer(activity, containerName);
    }

    public boolean openCachedAd(AdSlot adRequest) {
        // Sends the request straight to the provider with a fresh listener, without the checks
        // openAd makes.
        return AdSdkProvider.getInstance().dispatchAd(adRequest, createListener(adRequest));
    }

    /**
     * Opens an ad from a presenter that carries ad data. When no cached request has the data's id,
     * the setLoaded call throws and the catch returns false, as it does for any other exception on
     * the way.
     */
    public boolean openPresenter(AdPresenter adPresenter, AdListener adListener) {
        if (adPresenter == null || adPresenter.getAdData() == null) {
            return false;
        }
        try {
            AdSlot adData = adPresenter.getAdData();
            AdSlot cached = getRequestById(adData.getRequestId());
            HashMap<String, String> extra = adData.getExtra();
            // Report parameters are taken from the extras for every category but one.
            if (!adData.getCategory().equals(StringDecoder2.decode(new byte[]{}, 112))) {
                ReportParams.setMap(extra);
            }
            cached.setLoaded(adData);
            // More than 30 cached requests triggers a purge; only done or closed requests are
            // removed, so the cache can stay above 30.
            if (this.adCache.size() > 30) {
                removeExpired();
            }
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 10) + adData);
            // For two categories this schedules the reflective call in checkSdkVersion two seconds
            // later.
            scheduleClose(adData);
            return AdSdkProvider.getInstance().openAd(adPresenter, adListener);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides one container on the ThreadHelper thread; state 1 shrinks it to 1x1 and leaves it
     * visible, while other states make it INVISIBLE, which keeps its layout space, unlike GONE.
     */
    public void hideAdContainers() {
        ThreadHelper.post(new Runnable() {
            public void run() {
                FrameLayout container = AdController.this.getContainer(StringDecoder.decode(new byte[]{}, 45));
                Log.i(StringDecoder.decode(new byte[]{}, 58), StringDecoder2.decode(new byte[]{}, 39) + AdController.this.pluginState);
                if (container == null) {
                    return;
                }
                switch (AdController.this.pluginState) {
                    case 1:
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        layoutParams.height = 1;
                        layoutParams.width = 1;
                        container.setLayoutParams(layoutParams);
                        return;
                    default:
                        container.setVisibility(View.INVISIBLE);
                        return;
                }
            }
        });
    }

    /**
     * Loads a plugin class with this class's class loader. newInstance needs a public no-argument
     * constructor, and the instance is kept only when its init returns true for the current
     * activity; any failure is printed and the class skipped.
     */
    public final void loadPluginClass(String className) {
        if (className == null) {
            return;
        }
        ClassLoader classLoader = AdController.class.getClassLoader();
        try {
            assert classLoader != null;
            Class<?> pluginClass = classLoader.loadClass(className);
            // Classes that do not implement AdPlugin are ignored without error.
            if (AdPlugin.class.isAssignableFrom(pluginClass)) {
                AdPlugin adPlugin = (AdPlugin) pluginClass.newInstance();
                if (adPlugin.init(getCurrentActivity())) {
                    this.plugins.add(adPlugin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores one container on the ThreadHelper thread: state 1 gives it MATCH_PARENT in both
     * directions, and other states make it visible. If it then holds children while containerState
     * is 1, it is collapsed right away.
     */
    public void showContainer() {
        ThreadHelper.post(new Runnable() {
            public void run() {
                FrameLayout container = AdController.this.getContainer(StringDecoder.decode(new byte[]{}, 136));
                if (container != null) {
                    switch (AdController.this.pluginState) {
                        case 1:
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            container.setLayoutParams(layoutParams);
                            break;
                        default:
                            container.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Needed after changing params or visibility so the new size takes effect in
                    // the next layout pass.
                    container.requestLayout();
                    if (container.getChildCount() > 0 && AdController.this.getContainerState() == 1) {
                        collapseContainer();
                    }
                }
            }
        });
    }

    /**
     * Opens a registered ad. A ready gate that lists the slot fails any request not already
     * closed; otherwise the cached request of the same id is updated, purged if needed, scheduled
     * and positioned, then sent either to the provider or to the matching plugin. Unknown ids and
     * missing plugins return false.
     */
    public boolean openAd(AdSlot adRequest, final AdListener adListener) {
        AdGate adGate = ConfigValues.adGate;
        // The gate lookup repeats ConfigValues.adGate rather than reusing the local, so both reads
        // must see the same object.
        if (adGate != null && adGate.isReady() && ConfigValues.adGate.contains(adRequest.getSlot()) && !adRequest.isClosed()) {
            adRequest.setState(StringDecoder2.decode(new byte[]{}, 192), "");
            Logger.debug(StringDecoder.decode(new byte[]{}, 230), StringDecoder2.decode(new byte[]{}, 195));
            adRequest.loadFail();
            return false;
        }
        final AdSlot cached = getRequestById(adRequest.getRequestId());
        if (cached != null) {
            HashMap<String, String> extra = cached.getExtra();
            if (!adRequest.getCategory().equals(StringDecoder2.decode(new byte[]{}, 99))) {
                ReportParams.setMap(extra);
            }
            cached.setLoaded(adRequest);
            String platformName = cached.getPlatformName();
            if (this.adCache.size() > 30) {
                removeExpired();
            }
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 76) + cached.getSource());
            scheduleClose(cached);
            final AdPlugin adPlugin = findPlugin(platformName);
            String adType = cached.getAdType();
            // Runs before the plugin check, so the container position is set even when the open
            // then fails for lack of a plugin.
            applyPosition(cached);
            if (adPlugin == null) {
                cached.setState("", StringDecoder2.decode(new byte[]{}, 161) + platformName);
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 238) + platformName);
                // Without a matching plugin, the provider is still told to close the ad so the
                // request is not left open there.
                AdSdkProvider.getInstance().closeAdById(cached.getRequestId());
                return false;
            }
            cached.resetState();
            // Two ad types always go straight to dispatchAd at the end; all other types go through
            // the plugin below unless a presenter exists and the cached type matches one value.
            if (!adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 244)) && !adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 74))) {
                if (createPresenter(adRequest) != null) {
                    String currentType = cached.getAdType();
                    if (TextUtils.equals(StringDecoder2.decode(new byte[]{}, 64), currentType)) {
                        return AdSdkProvider.getInstance().dispatchAd(cached, adListener);
                    }
                }
                // Marks the request failed before the plugin opens it on the UI thread; the method
                // returns true as soon as this is posted, before openAD has run.
                cached.onFailed();
                HandlerUtils.runOnUi(new Runnable() {
                    public void run() {
                        if (adListener != null) {
                            adPlugin.openAD(cached, adListener);
                        } else {
                            // When the caller gave no listener, the plugin gets one built by
                            // createListener.
                            adPlugin.openAD(cached, createListener(cached));
                        }
                    }
                });
                return true;
            }
            return AdSdkProvider.getInstance().dispatchAd(cached, adListener);
        }
        Logger.debug(StringDecoder2.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 36));
        return false;
    }

    public final void scheduleClose(AdSlot adRequest) {
        // Two categories trigger checkSdkVersion after 2000 milliseconds on HandlerUtils; other
        // categories schedule nothing.
        if ((adRequest != null && adRequest.getCategory().equals(StringDecoder2.decode(new byte[]{}, 186))) || adRequest.getCategory().equals(StringDecoder.decode(new byte[]{}, 57))) {
            HandlerUtils.postDelayed(new Runnable() {
                public void run() {
                    AdController.this.checkSdkVersion();
                }
            }, 2000L);
        }
    }

    /**
     * Returns the first non-null plugin whose name equals the given name ignoring case; a null
     * name matches nothing, since equalsIgnoreCase(null) is false.
     */
    public AdPlugin findPlugin(String name) {
        Iterator<AdPlugin> it = this.plugins.iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            AdPlugin next = it.next();
            if (next != null && next.getName().equalsIgnoreCase(name)) {
                return next;
            }
        }
    }

    /**
     * Gets the presenter stored in AdSdkProvider under the request's id, which registerRequest's
     * onLoadFail callback puts there, and copies the request into its ad data; null when nothing
     * was stored.
     */
    public AdPresenter createPresenter(AdSlot adRequest) {
        if (adRequest == null) {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 127), StringDecoder2.decode(new byte[]{}, 247));
            return null;
        }
        Logger.error(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 205) + adRequest.getRequestId() + StringDecoder2.decode(new byte[]{}, 181) + adRequest.getAdType());
        AdPresenter adPresenter = (AdPresenter) AdSdkProvider.getInstance().getNativeData(adRequest.getRequestId());
        if (adPresenter != null) {
            adPresenter.getAdData().setAdData(adRequest);
        }
        return adPresenter;
    }

    /**
     * Returns a container for the activity. On the first call for an activity a fixed set is built
     * and each is added with addContentView on top of the content, later ones drawn above earlier
     * ones, and several names share one container. A name outside the set gets its own full-screen
     * container, which is cached so the next lookup returns it.
     */
    public final FrameLayout getOrCreateContainer(Activity activity, String containerName) {
        String activityKey = String.valueOf(activity.hashCode());
        HashMap<String, FrameLayout> containers = this.containerCache.get(activityKey);
        if (containers != null) {
            if (containers.containsKey(containerName)) {
                return containers.get(containerName);
            }
        } else {
            containers = new HashMap<>();
            FrameLayout fullContainer = new FrameLayout(activity);
            fullContainer.setTag(StringDecoder2.decode(new byte[]{}, 90));
            activity.addContentView(fullContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The first full-screen container, tagged so it can be found in the view tree.
            containers.put(StringDecoder2.decode(new byte[]{}, 0), fullContainer);
            FrameLayout bottomContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Full size but with bottom, centred gravity for content placed inside.
            bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomContainer.setTag(StringDecoder.decode(new byte[]{}, 122));
            activity.addContentView(bottomContainer, bottomParams);
            containers.put(StringDecoder.decode(new byte[]{}, 56), bottomContainer);
            containers.put(StringDecoder2.decode(new byte[]{}, 49), bottomContainer);
            FrameLayout bannerContainer = new FrameLayout(activity);
            bannerContainer.setTag(StringDecoder.decode(new byte[]{}, 150));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) activity.getSystemService(StringDecoder2.decode(new byte[]{}, 183))).getDefaultDisplay().getMetrics(displayMetrics);
            int shortSide = displayMetrics.widthPixels;
            int longSide = displayMetrics.heightPixels;
            // Swaps so shortSide is never larger than longSide, making the width rule below
            // independent of orientation.
            if (shortSide >= longSide) {
                int swap = longSide;
                longSide = shortSide;
                shortSide = swap;
            }
            // Near-square screens or an agreement flag of 0 get three fifths of the long side; for
            // example a 1080x1920 display with flag 0 gives 1920*3/5 = 1152, while with a non-zero
            // flag its ratio 0.5625 leaves -1, full width.
            if ((float) shortSide / longSide > 0.8 || AgreementConfig.getInstance().getFlag() == 0) {
                // Multiplying before dividing keeps the integer result exact for whole fifths:
                // 1920*3 = 5760, and 5760/5 = 1152.
                this.bannerWidth = longSide * 3 / 5;
            } else {
                this.bannerWidth = -1;
            }
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 104), StringDecoder2.decode(new byte[]{}, 210) + this.bannerWidth + StringDecoder2.decode(new byte[]{}, 196) + displayMetrics.heightPixels);
            // The computed width applies to the banner container only, centred at the bottom with
            // content height.
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(this.bannerWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(bannerContainer, bannerParams);
            containers.put(StringDecoder2.decode(new byte[]{}, 45), bannerContainer);
            containers.put(StringDecoder2.decode(new byte[]{}, 91), bannerContainer);
            FrameLayout fullContainer2 = new FrameLayout(activity);
            FrameLayout.LayoutParams fullParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fullContainer2.setTag(StringDecoder2.decode(new byte[]{}, 87));
            activity.addContentView(fullContainer2, fullParams2);
            containers.put(StringDecoder.decode(new byte[]{}, 125), fullContainer2);
            containers.put(StringDecoder2.decode(new byte[]{}, 85), fullContainer2);
            FrameLayout pixelContainer = new FrameLayout(activity);
            // A 1-pixel-by-1-pixel container is kept under one name.
            activity.addContentView(pixelContainer, new FrameLayout.LayoutParams(1, 1));
            containers.put(StringDecoder2.decode(new byte[]{}, 240), pixelContainer);
            FrameLayout wrapContainer = new FrameLayout(activity);
            // This container takes the size of whatever it holds.
            activity.addContentView(wrapContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            containers.put(StringDecoder.decode(new byte[]{}, 41), wrapContainer);
            FrameLayout fullContainer3 = new FrameLayout(activity);
            FrameLayout.LayoutParams fullParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fullContainer3.setTag(StringDecoder.decode(new byte[]{}, 62));
            activity.addContentView(fullContainer3, fullParams3);
            containers.put(StringDecoder2.decode(new byte[]{}, 94), fullContainer3);
            containers.put(StringDecoder2.decode(new byte[]{}, 49), fullContainer3);
            // The set is cached before the requested name is checked, so a second call finds it
            // even if the name is not in the set.
            this.containerCache.put(activityKey, containers);
            // Names in the fixed set return at once; any other name falls through and gets its own
            // container.
            if (containers.get(containerName) != null) {
                return containers.get(containerName);
            }
        }
        FrameLayout namedContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams namedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        namedContainer.setTag(containerName);
        activity.addContentView(namedContainer, namedParams);
        // The container is added to the same inner map, so activityOnDestroy drops it with the
        // others.
        containers.put(containerName, namedContainer);
        this.containerCache.put(activityKey, containers);
        return namedContainer;
    }

    /**
     * Prefers the holder's top activity and falls back to AdManager's default activity, which is
     * what getContext and getContainer rely on.
     */
    public Activity getCurrentActivity() {
        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity != null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 82), StringDecoder2.decode(new byte[]{}, 28) + topActivity.getLocalClassName());
        }
        return topActivity == null ? AdManager.getInstance().getDefaultActivity() : topActivity;
    }

    /**
     * Loads one ad source through the plugin named by the source. The gate's loadData and the load
     * hook run even when no plugin matches; true means only that the load was posted, not that it
     * succeeded.
     */
    public boolean loadAdData(final AdSourceRequest adSourceRequest) {
        AdGate adGate = ConfigValues.adGate;
        if (adGate != null) {
            adGate.loadData();
        }
        LoadHook loadHook = ConfigValues.loadHook;
        if (loadHook != null) {
            loadHook.run();
        }
        final AdPlugin plugin = findPlugin(adSourceRequest.getSource());
        if (plugin == null) {
            return false;
        }
        ThreadHelper.post(new Runnable() {
            public void run() {
                plugin.loadAdSource(adSourceRequest);
            }
        });
        return true;
    }

    public void updateRequest(String json, boolean success, int errorCode) {
        // Looks up without merging extras, then reports success or the error code to the request;
        // unknown ids are ignored.
        AdSlot request = findRequest(ConfigFetcher.parseJson(json), false);
        if (request != null) {
            if (success) {
                request.onLoadSuccess();
            } else {
                request.onLoadError(errorCode);
            }
        }
    }

    /**
     * Parses a new request, stores it in the cache at once, so later calls can find it by id, and
     * posts the plugin load; parse failures store nothing.
     */
    public void registerRequest(String json) {
        final AdSlot request = new AdSlot();
        if (request.parse(json)) {
            synchronized (this) {
                // Put and post share one lock with removeExpired, so a purge cannot run between
                // storing the request and queueing its load.
                this.adCache.put(request.getRequestId(), request);
                ThreadHelper.post(new Runnable() {
                    public void run() {
                        String platformName = request.getPlatformName();
                        AdPlugin plugin = findPlugin(platformName);
                        if (plugin != null) {
                            // Only these ad types get a load callback; its onLoadFail stores the
                            // presenter in the provider under the request id, where
                            // createPresenter later finds it.
                            if (request.getAdType().equals(StringDecoder.decode(new byte[]{}, 84)) || request.getAdType().equals(StringDecoder2.decode(new byte[]{}, 212)) || request.getAdType().contains(StringDecoder2.decode(new byte[]{}, 159)) || request.getAdType().equals(StringDecoder.decode(new byte[]{}, 192))) {
                                request.setListener(new AdSlot.LoadCallback() {
                                    public void onLoadSuccess(String type, String platform) {
                                        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 253) + request.getRequestId());
                                    }

                                    public void onLoadFail(AdPresenter adPresenter) {
                                        AdSdkProvider.getInstance().storeNativeData(request.getRequestId(), adPresenter);
                                        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 78) + request.getRequestId());
                                    }
                                });
                            }
                            // The timeout is armed before loadAD and the request type is counted
                            // after it; both are skipped when no plugin matches.
                            request.setTimeout();
                            plugin.loadAD(request);
                            AdRequestCounter.getInstance().count(request.getAdType());
                            return;
                        }
                        // Without a matching plugin the request stays cached but gets a callback
                        // message naming the platform and is never loaded.
                        request.setCallback("", StringDecoder2.decode(new byte[]{}, 254) + platformName);
                        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 77), StringDecoder2.decode(new byte[]{}, 125) + platformName);
                    }
                });
            }
        }
    }

    /**
     * Dismisses and removes every cached request whose state is done or closed. The
     * ConcurrentHashMap key iterator supports remove and tolerates other threads changing the map,
     * and get may then return null, which is skipped.
     */
    public void removeExpired() {
        synchronized (this) {
            Iterator<Integer> it = this.adCache.keySet().iterator();
            while (it.hasNext()) {
                AdSlot adRequest = this.adCache.get(it.next());
                if (adRequest != null && (adRequest.getState() == AdSlot.STATE_DONE || adRequest.getState() == AdSlot.STATE_CLOSED)) {
                    adRequest.dismiss();
                    it.remove();
                }
            }
        }
    }

    /**
     * Loads a class by a decoded name, creates it with its no-argument constructor and calls a
     * decoded no-argument declared method on it; every failure, including any Throwable, is
     * swallowed, and the result is always {0, 0}.
     */
    public int[] checkSdkVersion() {
        try {
            Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 119));
            cls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 198), new Class[0]).invoke(cls.newInstance(), new Object[0]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
        return new int[]{0, 0};
    }

    /**
     * Places one container at the bottom or the top for two ad types and two categories, based on
     * the request's position value.
     */
    public final void applyPosition(AdSlot adRequest) {
        String adType = adRequest.getAdType();
        String category = adRequest.getCategory();
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 117) + adType + StringDecoder.decode(new byte[]{}, 221) + category + StringDecoder2.decode(new byte[]{}, 135) + adRequest.getPosition());
        if (TextUtils.equals(adType, StringDecoder2.decode(new byte[]{}, 5)) || TextUtils.equals(adType, StringDecoder2.decode(new byte[]{}, 204)) || TextUtils.equals(category, StringDecoder.decode(new byte[]{}, 81)) || TextUtils.equals(category, StringDecoder2.decode(new byte[]{}, 191))) {
            try {
                int position = adRequest.getPosition();
                // A null container, for example with no activity, makes the next line throw; the
                // catch logs it and the position is left unchanged.
                FrameLayout container = getContainer(StringDecoder.decode(new byte[]{}, 117));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                // below 100 the container sits at the bottom; from 100 on it sits at the top and the remainder is passed on as an offset
                if (position < 100) {
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    // For example position 130 gives offset 30, stored as placement data, and top
                    // gravity; position 99 keeps the container at the bottom with no offset
                    // stored.
                    int offset = position - 100;
                    adRequest.setPlacement(StringDecoder.decode(new byte[]{}, 44), "" + offset);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                container.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.logException(StringDecoder2.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 22), e);
            }
        }
    }
}
