package ads.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.shell.ShellEntry;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.config.net.util.loader.ConfigReader;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.PrefsStore;
import app.cache.registry.InstanceRegistry;
import app.prefs.PrefsHelper;
import app.config.loader.AgreementConfig;
import ads.sdk.AdSdkInitializer;
import ads.sdk.PlatformSdk;
import ads.runtime.common.base.strings.StringDecoder;
import ads.runtime.common.base.strings.TextDecoder;

/**
 * AdManager — 广告 SDK 核心入口，负责加载插件并向插件分发生命周期、事件与支付回调。
 */
public class AdManager extends InstanceRegistry {

    private final List<PlatformSdk> plugins = new ArrayList<>();
    private boolean initialized = false;   // init() 是否已执行过
    private Application application = null;
    private int activeFlag = 0;

    public static AdManager getInstance() {
        return (AdManager) getInstance(AdManager.class);
    }

    public void setAppointEventListener(ads.sdk.AdManager.Listener listener) {
        ads.sdk.AdManager.getInstance().setListener(listener);
    }

    public void pay(double price, double currencyAmount, int orderid) {
        for (PlatformSdk plugin : plugins) {
            plugin.pay(price, currencyAmount, orderid);
        }
    }

    public void pay(double price, String productType, int orderid,
                    double currencyAmount, int payState) {
        for (PlatformSdk plugin : plugins) {
            plugin.pay(price, productType, orderid, currencyAmount, payState);
        }
    }

    /** 记录事件到插件层 */
    public void event(String category, String data) {
        for (PlatformSdk plugin : plugins) {
            plugin.event(getApplication(), category, data);
        }
    }

    /** 记录自定义事件（含 key-behavior 埋点）*/
    public void event(String category, HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 97), TextDecoder.decode(new byte[]{}, 122) + category + TextDecoder.decode(new byte[]{}, 146) + map.toString());
        HashMap<String, String> params = new HashMap<>();
        try {
            if (map.size() > 0) {
                params.putAll(map);
            }
            for (PlatformSdk plugin : plugins) {
                plugin.event(getApplication(), category, new HashMap<String, String>(params));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        keyBehaviorEvent(category, params);
        ads.sdk.AdManager.getInstance().dispatchEvent(category, params);
    }

    /** key-behavior 行为埋点 */
    public void keyBehaviorEvent(String category, HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 197), TextDecoder.decode(new byte[]{}, 24) + category + TextDecoder.decode(new byte[]{}, 129) + map);
        EventManager.getInstance().event(category, map);
    }

    public int getActiveFlag() {
        try {
            String flag = AgreementConfig.getInstance().getString(StringDecoder.decode(new byte[]{}, 210));
            if (!TextUtils.isEmpty(flag)) {
                int flagValue = Integer.parseInt(flag);
                EventManager.getInstance().putInt(flagValue);
                return flagValue;
            }
            return PrefsStore.getInt(TextDecoder.decode(new byte[]{}, 177), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debugText(TextDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 51) + e);
            return activeFlag;
        }
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
        EventManager.getInstance().putInt(this.activeFlag);
    }

    public Application getApplication() {
        return application;
    }

    public boolean isQueryEventTrigger(String category) {
        return ads.sdk.AdManager.getInstance().getBoolean(category);
    }

    public long queryEventTriggerNewTime(String category) {
        return ads.sdk.AdManager.getInstance().getLong(category);
    }

    public int queryAdTypeDisPlayCount(String eventId) {
        return ads.sdk.AdManager.getInstance().getIntValue(eventId);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String eventId) {
        return ads.sdk.AdManager.getInstance().getInt(eventId);
    }

    public void registerMonitorEvent(ArrayList<String> adPoint) {
        ads.sdk.AdManager.getInstance().setAllowedKeys(adPoint);
    }

    // ── 插件加载 ──────────────────────────────────────────────────────────────

    private static final List<String> appPluginNames  = new ArrayList<>();
    private static final List<String> initPluginNames = new ArrayList<>();

    private void loadInitPlugins() {
        for (String name : initPluginNames) {
            loadPlugin(name);
        }
    }

    /** 按类名反射创建插件：PlatformSdk 子类初始化成功后加入插件列表，AdSdkInitializer 子类仅初始化 */
    private boolean loadPlugin(String clsName) {
        if (clsName == null) {
            return false;
        }
        Logger.debugText( StringDecoder.decode(new byte[]{}, 223), clsName);
        try {
            Class<?> cls = Class.forName(clsName);
            if (PlatformSdk.class.isAssignableFrom(cls)) {
                PlatformSdk plugin = (PlatformSdk) cls.newInstance();
                if (plugin.init(application)) {
                    plugins.add(plugin);
                }
                return true;
            }
            if (AdSdkInitializer.class.isAssignableFrom(cls)) {
                AdSdkInitializer initializer = (AdSdkInitializer) cls.newInstance();
                initializer.init(application);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ── SDK 初始化入口 ──────────────────────────────────────────────────────

    /** 幂等：内部保证只执行一次 */
    public void init() {
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 34));
        if (initialized) {
            return;
        }
        initialized = true;

        ShellEntry.start();
        loadInitPlugins();
        EventManager.getInstance().init();
    }

    // ── Application 生命周期 ────────────────────────────────────────────────

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 162), StringDecoder.decode(new byte[]{}, 230));
    }

    public void applicationOnCreate(Application application) {
        this.application = application;

        loadConfig();
        for (String clsName : appPluginNames) {
            loadPlugin(clsName);
        }
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 66),StringDecoder.decode(new byte[]{}, 25) + appPluginNames.size() + StringDecoder.decode(new byte[]{}, 123) + initPluginNames.size());
    }

    /** 读取配置 XML，收集两类插件类名（去重） */
    private void loadConfig() {
        appPluginNames.clear();
        initPluginNames.clear();
        if (application == null) {
            return;
        }

        try {
            String attributes = PrefsHelper.getInstance().getText(TextDecoder.decode(new byte[]{}, 96));
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 13), TextDecoder.decode(new byte[]{}, 149) + attributes);
            List<String> xmlStringList = ConfigReader.readConfigXml(application, attributes);
            Logger.debug(TextDecoder.decode(new byte[]{}, 240),StringDecoder.decode(new byte[]{}, 238) + xmlStringList.size());
            try {
                for (int i = 0; i < xmlStringList.size(); i++) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // 禁止解析外部实体
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // 解析器不支持这些特性时按默认方式解析
                    }
                    Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlStringList.get(i).getBytes()));
                    Element documentElement = document.getDocumentElement();
                    if (documentElement != null) {
                        Element element = (Element) documentElement.getElementsByTagName(TextDecoder.decode(new byte[]{}, 228)).item(0);
                        if (element != null && !initPluginNames.contains(element.getTextContent())) {
                            initPluginNames.add(element.getTextContent());
                        }
                        Element element2 = (Element) documentElement.getElementsByTagName(TextDecoder.decode(new byte[]{}, 128)).item(0);
                        if (element2 != null && !appPluginNames.contains(element2.getTextContent())) {
                            appPluginNames.add(element2.getTextContent());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
    }

    // ── Activity 生命周期转发 ────────────────────────────────────────────────

    public void activityOnCreate(Activity activity) {
        for (PlatformSdk plugin : plugins) {
            plugin.onCreate(activity);
        }
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 62));
        EventManager.getInstance().onActivityCreate();
    }

    // the plug-ins have no start hook; resume follows
    public void activityOnStart(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        for (PlatformSdk plugin : plugins) {
            plugin.onResume(activity);
        }
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 112), StringDecoder.decode(new byte[]{}, 26));
        EventManager.getInstance().onActivityResume();
    }

    public void activityOnPause(Activity activity) {
        for (PlatformSdk plugin : plugins) {
            plugin.onPause(activity);
        }
        Logger.debugMessage(TextDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 61));
        EventManager.getInstance().onActivityPause();
    }

    public void activityOnDestroy(Activity activity) {
        for (PlatformSdk plugin : plugins) {
            plugin.onDestroy(activity);
        }
        EventManager.getInstance().onActivityDestroy(activity);
    }

    public void activityOnActivityResult(Activity activity, int requestCode,
                                            int resultCode, Intent intent) {
        for (PlatformSdk plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }
}
