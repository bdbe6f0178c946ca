/*
 * Fans analytics calls out to a list of AnalyticsProvider plugins and mirrors some of them to
 * AdManager as behavior events. applicationAttachBaseContext must run first: it reads XML configs,
 * gathers distinct class names, and adds an instance of each one that implements AnalyticsProvider
 * to the shared plugins list, which the dispatch methods then loop over. init acts only once per
 * instance, calling each plugin's init and sending start-up events. Event and level methods also
 * pass a tag to logBehavior, which probes AdManager once and forwards only if that probe
 * succeeded.
 */
package com.daltano.wgf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import app.internal.util.AnalyticsProvider;
import app.prefs.PrefsHelper;
import app.cache.registry.InstanceRegistry;
import app.config.net.util.loader.ConfigReader;
import app.config.net.util.loader.PluginLoader;
import app.config.net.util.loader.SessionTimer;
import ads.sdk.manager.AdManager;
import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

public class AnalyticsHub extends InstanceRegistry {

    /**
     * Filled only by registerPlugin and never cleared, so a second applicationAttachBaseContext
     * call appends another instance of each provider; while empty, every dispatch loop does
     * nothing.
     */
    private final List<AnalyticsProvider> plugins = new ArrayList<AnalyticsProvider>();
    /**
     * Probe result for AdManager: -1 not yet probed, 0 probe failed, 1 available; set by
     * logBehavior on its first call and never reset.
     */
    private int sdkState = -1;
    /**
     * Guards init so plugin init and the start-up events run only on the first call.
     */
    private boolean initialized = false;

    /**
     * Collects a de-duplicated list of class names from all fetched configs before registering
     * any, so a name repeated across configs yields one provider per call.
     */
    private void loadPlugins(Context ctx) {
        List<String> classNames = new ArrayList<String>();
        try {
            // A null or empty config list returns at once and registers nothing.
            List<String> configs = PluginLoader.fetchConfigs(ctx, PrefsHelper.getInstance().getText(StringDecoder2.decode(new byte[]{}, 105)));
            if (configs != null && configs.size() != 0) {
                // Each config is an XML document naming one provider class
                for (String xmlString : configs) {
                    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(xmlString.getBytes());
                    Document xmlDoc;
                    try {
                        xmlDoc = docBuilder.parse(is);
                    } catch (SAXException e) {
                        // a malformed config is skipped; the others are still read
                        e.printStackTrace();
                        continue;
                    }
                    Element docElement = xmlDoc.getDocumentElement();
                    if (docElement != null) {
                        // Only the first element with the decoded tag name counts; a document
                        // without it contributes no name.
                        Element nameElement = (Element) docElement.getElementsByTagName(StringDecoder.decode(new byte[]{}, 9)).item(0);
                        if (nameElement != null && !classNames.contains(nameElement.getTextContent())) {
                            classNames.add(nameElement.getTextContent());
                        }
                    }
                }
            } else {
                return;
            }
        } catch (IOException e) {
            // An IOException or parser setup failure ends the reading loop, but names gathered
            // before it are still registered below.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        for (String name : classNames) {
            registerPlugin(name, ctx);
        }
    }

    /**
     * Uses the hub's own class loader, so only classes it can see are found. A class that does not
     * implement AnalyticsProvider is loaded but not instantiated. newInstance needs an accessible
     * no-argument constructor; any exception, such as an unknown name or a failing constructor, is
     * swallowed and that name is skipped.
     */
    private void registerPlugin(String name, Context ctx) {
        if (name == null) {
            return;
        }

        // Instantiate the named class only if it implements AnalyticsProvider
        ClassLoader loader = getClass().getClassLoader();
        try {
            Class<?> providerType = AnalyticsProvider.class;
            Class<?> clazz = loader.loadClass(name);
            if (providerType.isAssignableFrom(clazz)) {
                AnalyticsProvider provider = (AnalyticsProvider) clazz.newInstance();
                plugins.add(provider);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the object InstanceRegistry holds for this class and casts it to AnalyticsHub.
     */
    public static AnalyticsHub getInstance(){
        return (AnalyticsHub) InstanceRegistry.getInstance(AnalyticsHub.class);
    }

    /**
     * Forwards a tag and a map to AdManager; several callers pass a null map.
     */
    public void logBehavior(String tag, HashMap<String, String> content) {
        // Probe once whether the plugin manager is available
        if (sdkState == -1) {
            sdkState = 0;

            // If getInstance throws, sdkState stays 0, so later calls skip AdManager without
            // probing again. Catching Throwable also absorbs errors, not only exceptions.
            try {
                AdManager.getInstance();
                sdkState = 1;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (sdkState == 1) {
            AdManager.getInstance().keyBehaviorEvent(tag, content);
        }
    }

    /**
     * Like most methods below, relays the call to each plugin in list order; an exception from one
     * plugin stops the loop and reaches the caller.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent result){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, result);
        }
    }

    public void activityOnCreate(Activity activity){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    /**
     * Plugins are loaded here, so this must precede the other dispatch methods; ctx is not used,
     * the Application serves as the context.
     */
    public void applicationAttachBaseContext(Application application, Context ctx){
        loadPlugins(application);
        for (AnalyticsProvider plugin : plugins) {
            plugin.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(Application application){
        for (AnalyticsProvider plugin : plugins) {
            plugin.applicationOnCreate(application);
        }
    }

    public void bonus(double coinNum, int bonusType){
        for (AnalyticsProvider plugin : plugins) {
            plugin.bonus(coinNum, bonusType);
        }
    }

    public void bonus(String bonusType, int level, double price, int bonusSource){
        for (AnalyticsProvider plugin : plugins) {
            plugin.bonus(bonusType, level, price, bonusSource);
        }
    }

    public void buy(String itemName, int itemNumber, double itemPrice){
        for (AnalyticsProvider plugin : plugins) {
            plugin.buy(itemName, itemNumber, itemPrice);
        }
    }

    /**
     * The try wraps the whole loop, so a throw from one plugin is printed and the remaining
     * plugins are not called.
     */
    public void crashUpload(String tag, HashMap<String, Object> content){
        try {
            for (AnalyticsProvider plugin : plugins) {
                plugin.crashUpload(tag, content);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Action ids with the decoded prefix become a map event carrying session time, capped at 40
     * seconds in one entry; other ids go to the plugins as plain strings and to logBehavior with
     * no map.
     */
    public void event(Context ctx,  String actionId) {
        if (!TextUtils.isEmpty(actionId) && actionId.startsWith(StringDecoder.decode(new byte[]{}, 87))) {
            HashMap<String, String> params = new HashMap<String, String>();
            int secondsFromStart = SessionTimer.shared().secondsSinceSessionStart();
            // Example: 55 seconds exceeds the cap, so one key gets "40", another gets a fixed
            // decoded marker, and the real-time key still gets "55". At 12 seconds a different key
            // gets "12" and the real-time key also "12".
            if (secondsFromStart > 40) {
                String fixedTime = 40 + "";
                params.put(StringDecoder2.decode(new byte[]{}, 77), fixedTime);
                params.put(StringDecoder.decode(new byte[]{}, 166), StringDecoder2.decode(new byte[]{}, 191));
            } else {
                String fixedTime = secondsFromStart + "";
                params.put(StringDecoder2.decode(new byte[]{}, 49), fixedTime);
            }
            String realTime = secondsFromStart + "";
            params.put(StringDecoder.decode(new byte[]{}, 216), realTime);
            // Delegates to the map overload, which copies params for each plugin and for
            // logBehavior.
            event(ctx, actionId, params);
        } else {
            for (AnalyticsProvider plugin : plugins) {
                plugin.event(ctx, actionId);
            }

            logBehavior(actionId, null);
        }
    }

    /**
     * A null params string falls back to the one-argument event, which may take the prefix path;
     * otherwise logBehavior gets a one-entry map of type to params.
     */
    public void event(Context ctx, String type, String params) {
        if (params == null) {
            event(ctx, type);
        } else {
            for (AnalyticsProvider plugin : plugins) {
                plugin.event(ctx, type, params);
            }

            HashMap<String, String> content = new HashMap<String, String>(1);
            content.put(type, params);
            logBehavior(type, content);
        }
    }

    public void event(Context ctx, String tag, HashMap<String, String> content) {
        try {
            // A null content map makes this copy throw; the catch absorbs it, so neither the
            // plugins nor logBehavior see the event. Each plugin and logBehavior then get their
            // own copy, so one changing its map cannot affect the others.
            HashMap<String, String> clone = new HashMap<String, String>(content);
            for (AnalyticsProvider plugin : plugins) {
                plugin.event(ctx, tag, new HashMap<String, String>(clone));
            }

            logBehavior(tag, new HashMap<String, String>(clone));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike event, content is passed through as is, with no copy and no behavior log.
     */
    public void eventValue(Context ctx, String tag, HashMap<String, String> content, int value){
        for (AnalyticsProvider plugin : plugins) {
            plugin.eventValue(ctx, tag, content, value);
        }
    }

    public void failLevel(String level, String reason){
        for (AnalyticsProvider plugin : plugins) {
            plugin.failLevel(level, reason);
        }
        // The behavior tag is a decoded prefix followed by the level text; finishLevel and
        // startLevel follow the same pattern with their own prefixes.
        logBehavior(StringDecoder.decode(new byte[]{}, 109) + level, null);
    }

    public void finishLevel(String level, String reason) {
        for (AnalyticsProvider plugin : plugins) {
            plugin.finishLevel(level, reason);
        }
        logBehavior(StringDecoder.decode(new byte[]{}, 250) + level, null);
    }

    /**
     * Plugins are initialised before the start-up events are sent, so they can receive them.
     */
    public void init(Context ctx){
        if (!initialized) {
            initialized = true;
            for (AnalyticsProvider plugin : plugins) {
                plugin.init(ctx);
            }

            // A stored value of 0, also the default when nothing was stored, marks a first run: a
            // marker is written and an extra first-run event goes out before the event that every
            // first init sends.
            int installed = ConfigReader.getInt(StringDecoder2.decode(new byte[]{}, 138), 0);
            if (installed == 0) {
                ConfigReader.putInt(StringDecoder2.decode(new byte[]{}, 164), 1);
                event(ctx, StringDecoder.decode(new byte[]{}, 1));
            }

            event(ctx, StringDecoder.decode(new byte[]{}, 24));
        }
    }

    /**
     * Device readings are put into the caller's own map, overwriting entries with the same keys,
     * so the caller sees them afterwards; a null params gets a fresh map instead. Unlike event,
     * the map is not copied per plugin and nothing goes to logBehavior.
     */
    public void limitedEvent(Context ctx, String actionId, HashMap<String, String> params){
        if (params == null) {
            params = new HashMap<String, String>();
        }

        String ssid = DeviceInfo.getWifiSsid();
        params.put(StringDecoder.decode(new byte[]{}, 32), ssid);
        // Numbers become text by string concatenation, as in the lines below.
        String currentVolume = DeviceInfo.getSystemVolume() + "";
        params.put(StringDecoder.decode(new byte[]{}, 92), currentVolume);
        String temperature = DeviceInfo.getBatteryTemperature() + "";
        params.put(StringDecoder.decode(new byte[]{}, 109), temperature);
        String batteryLevel = DeviceInfo.getBatteryLevel() + "";
        params.put(StringDecoder.decode(new byte[]{}, 205), batteryLevel);

        for (AnalyticsProvider plugin : plugins) {
            plugin.event(ctx, actionId, params);
        }
    }

    public void onPageEnd(String pageName){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName){
        for (AnalyticsProvider plugin : plugins) {
            plugin.onPageStart(pageName);
        }
    }

    public void pay(double bankSum, double coinNum, int payType){
        for (AnalyticsProvider plugin : plugins) {
            plugin.pay(bankSum, coinNum, payType);
        }
    }

    public void pay(double bankSum, String currencyType, int coinNumber, double sum, int payType){
        for (AnalyticsProvider plugin : plugins) {
            plugin.pay(bankSum, currencyType, coinNumber, sum, payType);
        }
    }

    public void profileSignIn(String userId){
        for (AnalyticsProvider plugin : plugins) {
            plugin.profileSignIn(userId);
        }
    }

    public void profileSignIn(String provider, String userId){
        for (AnalyticsProvider plugin : plugins) {
            plugin.profileSignIn(provider, userId);
        }
    }

    public void profileSignOff(){
        for (AnalyticsProvider plugin : plugins) {
            plugin.profileSignOff();
        }
    }

    /**
     * As in crashUpload, a throw from one plugin is printed and the remaining plugins are skipped.
     */
    public void realTimeUpload(String tag, HashMap<String, Object>content){
        try {
            for (AnalyticsProvider plugin : plugins) {
                plugin.realTimeUpload(tag, content);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setAccountId(String accountId){
        for (AnalyticsProvider plugin : plugins) {
            plugin.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context ctx, List<String> actionIds){
        for (AnalyticsProvider plugin : plugins) {
            plugin.setFirstLaunchEvent(ctx, actionIds);
        }
    }

    public void setOpenGLContext(GL10 gl10){
        for (AnalyticsProvider plugin : plugins) {
            plugin.setOpenGLContext(gl10);
        }
    }

    public void setPlayerLevel(int level){
        for (AnalyticsProvider plugin : plugins) {
            plugin.setPlayerLevel(level);
        }
        // The int level is appended to its prefix by concatenation, so level 7 gives the prefix
        // followed by "7".
        logBehavior(StringDecoder.decode(new byte[]{}, 132) + level, null);
    }

    public void startLevel(String level){
        for (AnalyticsProvider plugin : plugins) {
            plugin.startLevel(level);
        }
        logBehavior(StringDecoder2.decode(new byte[]{}, 153) + level, null);
    }

    public void trackCommonParameter(Map<String, Object> map){
        for (AnalyticsProvider plugin : plugins) {
            plugin.trackCommonParameter(map);
        }
    }

    public void trackCustomParameter(String pageName){
        for (AnalyticsProvider plugin : plugins) {
            plugin.trackCustomParameter(pageName);
        }
    }

    public void use(String item, int number, double price){
        for (AnalyticsProvider plugin : plugins) {
            plugin.use(item, number, price);
        }
    }
}
