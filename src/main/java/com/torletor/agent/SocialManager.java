/*
 * Loads social agent classes named in configuration, keeps the instances in a list and routes
 * activity lifecycle events and social requests to them by integer type. init reads class names
 * through loadAgentClassNames and instantiates each through registerAgent. An agent joins the list
 * only when its own init callback runs. init then picks a default type from an XML asset. Many
 * operations look up the agent inside a Runnable posted through HandlerUtils and pass results to
 * SocialBridge as string maps, while a separate queue holds ValueCallbacks until setWxAppid
 * supplies a value.
 */
package com.torletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tgi.social.SocialAgent;
import com.torletor.bridge.SocialBridge;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import app.bootstrap.ActivityHolder;
import app.config.net.util.loader.ConfigReader;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.prefs.PrefsHelper;
import app.services.ResultCallback;
import app.services.SdkConfig;
import app.services.ValueCallback;
import app.sdk.core.text.codec.StringDecoder;
import app.sdk.core.text.codec.StringDecoder2;

public class SocialManager {
    /**
     * Lazily created singleton; getInstance does the check and the assignment without locking.
     */
    private static SocialManager instance = null;


    /**
     * Static, so the names are shared across instances; loadAgentClassNames clears and refills it
     * on each call.
     */
    private static final List<String> agentClassNames = new ArrayList<String>() {
    };

    /**
     * Filled only from the init callbacks in registerAgent, so it may still be empty, or only
     * partly filled, after init returns if an agent completes its init later.
     */
    private List<SocialAgent> agents = new ArrayList<>();

    /**
     * Set before any loading starts, so a failed or partial init is never retried.
     */
    private boolean inited = false;

    /**
     * Type returned by getDefaultAgent. It is 0 until init runs, then 1 unless the asset names one
     * of the other types 2 to 4.
     */
    private int defaultType = 0;

    /**
     * Created on the first registerWxConfigCallback call. It is copy-on-write so flushWxCallbacks
     * can remove entries while iterating.
     */
    private CopyOnWriteArrayList<ValueCallback> wxCallbacks;

    /**
     * Volatile so a value written by setWxAppid is visible to registerWxConfigCallback on another
     * thread.
     */
    private volatile String wxAppid;

    /**
     * Static accessor that returns the live list, not a copy, so callers see later additions.
     */
    public static List<SocialAgent> getAgents(SocialManager manager) {
        return manager.agents;
    }

    /**
     * Hands the current wxAppid to every queued callback and removes each one, so it fires once.
     * The iterator reads a snapshot of the copy-on-write list, which makes remove inside the loop
     * legal. The method returns early when nothing is queued or the list was never created.
     */
    private void flushWxCallbacks() {
        synchronized (SocialManager.class) {
            if (wxCallbacks == null || wxCallbacks.size() == 0) {
                Logger.debug(StringDecoder2.decode(new byte[]{}, 212), StringDecoder2.decode(new byte[]{}, 151));
                return;
            }
            for (ValueCallback value : wxCallbacks) {
                value.onValue(wxAppid);
                wxCallbacks.remove(value);
            }
        }
    }


    // Reads the agent class names from the XML entries of the configured file.
    private void loadAgentClassNames(Context context) {
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 135));
        // With no context nothing is cleared, and the list keeps its previous contents.
        if (context == null) {
            return ;
        }

        agentClassNames.clear();
        try {
            String configName = PrefsHelper.getInstance().getText(StringDecoder2.decode(new byte[]{}, 114));
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 140), StringDecoder2.decode(new byte[]{}, 164) + configName);
            // Each returned entry is an XML document held as a string, not a file name.
            List<String> socialConfigNames = ConfigReader.readEntries(context, configName);
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 51), StringDecoder2.decode(new byte[]{}, 91) + socialConfigNames);
            if (socialConfigNames != null && socialConfigNames.size() != 0) {
                for (String name : socialConfigNames) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
                    // getBytes uses the platform default charset, so a non-ASCII entry is parsed
                    // in that encoding.
                    InputStream inputStream = new ByteArrayInputStream(name.getBytes());
                    Document document = documentBuilder.parse(inputStream);
                    Element ele = document.getDocumentElement();
                    // Entries without a root element are skipped rather than treated as errors.
                    if (ele == null) {
                        continue;
                    }
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 190));
                    // Only the first matching descendant is read; its text content is taken as a
                    // fully qualified agent class name.
                    ele = (Element) ele.getElementsByTagName(StringDecoder.decode(new byte[]{}, 87)).item(0);
                    if (ele == null) {
                        continue;
                    }
                    agentClassNames.add(ele.getTextContent());
                    Logger.debugMessage(StringDecoder.decode(new byte[]{}, 14), StringDecoder2.decode(new byte[]{}, 208) + ele.getTextContent());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 68));

        }
    }

    /**
     * Loads the class with this class's loader and instantiates it through its no-argument
     * constructor. The agent is added to agents only inside the Runnable given to agent.init, so
     * an agent that never calls it stays unregistered. Classes that are not SocialAgent subtypes
     * are ignored, and any exception from loading, construction or init is swallowed, which drops
     * that agent silently.
     */
    private  void registerAgent(final String className) {
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 203) + className);
        if (className == null) {
            return;
        }

        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class clazz = classLoader.loadClass(className);
            if (SocialAgent.class.isAssignableFrom(clazz)) {
                final SocialAgent agent = (SocialAgent) clazz.newInstance();
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 76));
                agent.init(ActivityHolder.getInstance().getContext(), new Runnable() {
                    @Override
                    public void run() {
                        Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 118) + className);
                        getAgents(SocialManager.this).add(agent);

                    }
                });
           }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * The following lifecycle methods forward the event to each registered agent in registration
     * order. An empty list makes them no-ops.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialAgent agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SocialAgent agent : agents) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Calls init first so agents are loaded before onCreate is forwarded. Agents whose init
     * callback fires later miss this onCreate.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (SocialAgent agent : agents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (SocialAgent agent : agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStop(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStart(activity);
        }
    }


    /**
     * Runs synchronously, unlike the posted methods. When the agent reports back, its config is
     * flattened into a map and sent to SocialBridge with the original requestCode so the caller
     * can match the reply.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String tip1, String tip2, int type) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return;
        }
        agent.askPeopleForSomething(requestCode, permissions, tip1, tip2, new ResultCallback() {
            @Override
            public void onResult(SdkConfig config) {
                HashMap<String, String> map = new HashMap<>();
                config.putParams(map);
                SocialBridge.pXPdPCrMBWyIo(requestCode, map);
            }
        });


    }

    /**
     * Linear scan in registration order. If two agents report the same type, the first one wins.
     * Returns null when no agent has that type.
     */
    public SocialAgent getAgent(int type) {
        for (SocialAgent agent : agents) {
            if (agent.getType() == type) {

                return agent;
            }
        }
        return null;
    }

    public SocialAgent getDefaultAgent() {
        return getAgent(defaultType);
    }

    /**
     * Returns null both when no agent exists for the type and when the agent has no login result,
     * so callers cannot tell the two cases apart. Otherwise it returns a new map filled by
     * putParams.
     */
    public HashMap<String, String> getLoginResult(int type) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return null;
        }
        SdkConfig loginRetCfg = agent.getLoginResult();
        if (loginRetCfg == null) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        loginRetCfg.putParams(map);
        return map;
    }

    public HashMap<String, String> getUserInfo(int type) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return null;
        }

        SdkConfig retCfg = agent.getUserInfo();
        if (retCfg == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        retCfg.putParams(map);
        return map;
    }

    /**
     * Locks on this instance and is guarded by inited, so loading and registration happen once per
     * manager.
     */
    public void init() {
        synchronized (SocialManager.this) {
            if (inited == true) {
                return;
            }
            inited = true;
            loadAgentClassNames(ActivityHolder.getInstance().getContext());
            for (String name : agentClassNames) {
                registerAgent(name);
            }
            // Assigned before the asset is read, so a missing or unreadable asset leaves the
            // default at 1.
            defaultType = 1;
            try {
                InputStream is = ActivityHolder.getInstance().getContext().getAssets().open(StringDecoder.decode(new byte[]{}, 103));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
                Document document = documentBuilder.parse(is);
                Element ele = document.getDocumentElement();
                // The first matching element's text is compared without case. A name that matches
                // none of the four choices keeps type 1. For example, text that equals the third
                // choice sets defaultType to 3.
                if (ele != null) {
                    ele = (Element) ele.getElementsByTagName(StringDecoder2.decode(new byte[]{}, 114)).item(0);
                    if (ele != null) {
                        String name = ele.getTextContent();
                        if (name.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 217))) {
                            defaultType = 1;
                        } else if (name.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 117))) {
                            defaultType = 2;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 184))) {
                            defaultType = 3;
                        } else if (name.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 32))) {
                            defaultType = 4;
                        }
                    }


                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The null check and the type lookup each read a key from params. Integer.parseInt throws
     * NumberFormatException inside the posted Runnable if the type value is not numeric. The
     * result callback passed to the agent does nothing.
     */
    public void invite(final HashMap<String, String> params) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.get(StringDecoder2.decode(new byte[]{}, 142)) == null) {
                    return;
                }
                int type = Integer.parseInt(params.get(StringDecoder2.decode(new byte[]{}, 225)));
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }

                agent.invite(params, new ResultCallback() {
                    @Override
                    public void onResult(SdkConfig cfg) {


                    }
                });
            }
        });
    }

    /**
     * Runs synchronously and returns false when params is null, the checked key is missing or no
     * agent has the parsed type. A non-numeric type value throws NumberFormatException to the
     * caller.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params == null || params.get(StringDecoder.decode(new byte[]{}, 51)) == null) {
            return false;
        }
        int type = Integer.parseInt(params.get(StringDecoder.decode(new byte[]{}, 244)));
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return false;
        }
        return agent.inviteEnable();
    }


    /**
     * False when no agent of this type is registered yet, which also holds before init completes.
     */
    public boolean isInited(int type) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return false;
        }
        return agent.isInited();
    }

    public boolean isLogined(int type) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return false;
        }
        return agent.isLogined();
    }

    /**
     * Distinguishes a registered agent that reports no support, through isSupport, from an absent
     * one; both yield false.
     */
    public boolean isSupportSocialAgent(int agentType) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent == null) {
            return false;
        }
        return agent.isSupport();
    }

    public void launchMiniProgram(int type, String id, String params) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return;
        }
        agent.launchMiniProgram(id, params);
    }

    /**
     * Only type 3 is handled; other types do nothing. getPackageInfo throws when the checked
     * package is not installed, which switches to the catch path that opens a URI built from data.
     * Otherwise the URI is built from page. startActivity is called on the holder's context
     * without extra flags.
     */
    public void launchPage(int type, String page, String data) {

        if (type == 3) {
            Context context = null;
            try {
                ActivityHolder.getInstance().getContext().getPackageManager().getPackageInfo(StringDecoder2.decode(new byte[]{}, 151), 0);
                context = ActivityHolder.getInstance().getContext();
                Uri uri = Uri.parse(StringDecoder2.decode(new byte[]{}, 184) + page);
                Intent intent = new Intent(StringDecoder2.decode(new byte[]{}, 12), uri);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                context = ActivityHolder.getInstance().getContext();
                Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 57) + data);
                Intent intent = new Intent(StringDecoder2.decode(new byte[]{}, 5), uri);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Each login variant looks up the agent when the posted Runnable runs, not when login is
     * called. This variant forwards the flattened result to SocialBridge with the type; a missing
     * agent means no callback at all.
     */
    public void login(final int type) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }

                agent.login(new ResultCallback() {
                    @Override
                    public void onResult(SdkConfig cfg) {
                        HashMap<String, String> map = new HashMap<>();
                        cfg.putParams(map);
                        SocialBridge.JQXcbAbcWYL(type, map);
                    }
                });
            }
        });
    }

    /**
     * Same flow as login(type), but it passes loginType to the agent and reports through a
     * different SocialBridge entry point.
     */
    public void login(final int type, final int loginType) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }

                agent.login(loginType, new ResultCallback() {
                    @Override
                    public void onResult(SdkConfig cfg) {
                        HashMap<String, String> map = new HashMap<>();
                        cfg.putParams(map);
                        SocialBridge.KekuIW(type, map);
                    }
                });
            }
        });
    }

    /**
     * Unlike the other login variants, the caller's callback gets null when no agent exists, so it
     * must accept a null config.
     */
    public void login(final int type, final ResultCallback callback) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    callback.onResult(null);
                    return;
                }

                agent.login(callback);
            }


        });
    }

    public void logout(final int type) {

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }
                agent.logout();
            }
        });
    }

    public void openApplication(final int type) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }
                agent.openApplication();
            }
        });
    }

    /**
     * Always targets the agent registered with type 1. The callback receives null if that agent is
     * absent.
     */
    public void openWxCustomer(final String corpId, final String url, final ResultCallback callback) {

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(1);
                if (agent == null) {
                    callback.onResult(null);
                    return;
                }

                agent.openWxCustomer(corpId, url, callback);
            }


        });
    }

    /**
     * If an app id is already known, the callback fires right away on the caller's thread and is
     * not queued. Otherwise it waits in wxCallbacks until setWxAppid runs. Null callbacks are
     * ignored, but only after the list has been created.
     */
    public void registerWxConfigCallback(ValueCallback callback) {
        if (wxCallbacks == null) {
            wxCallbacks = new CopyOnWriteArrayList<>();
        }

        if (callback == null) {
            return;
        }

        if (!TextUtils.isEmpty(wxAppid)) {
            callback.onValue(wxAppid);
            return;
        }

        wxCallbacks.add(callback);

    }

    public void setUserInfo(int type, HashMap<String, String> userInfo) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(type);
        if (agent == null) {
            return;
        }
        agent.setUserInfo(userInfo);
    }


    /**
     * The value is stored before flushing, so callbacks registered from now on fire immediately.
     * An empty appid still flushes the queue and hands the empty value to each callback.
     */
    public void setWxAppid(String appid) {
        wxAppid = appid;
        flushWxCallbacks();
    }

    /**
     * Same params checks as invite. The result callback ignores a null config. Otherwise it
     * reports the type and the config's version to SocialBridge.
     */
    public void share(final HashMap<String, String> params) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
               if(params == null || params.get(StringDecoder.decode(new byte[]{}, 129))==null){
                   return;
               }
                int type = Integer.parseInt(params.get(StringDecoder.decode(new byte[]{}, 72)));
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }

                agent.share(params, new ResultCallback() {
                    @Override
                    public void onResult(SdkConfig cfg) {
                        if (cfg == null) {
                            return;
                        }
                        cfg.getAppId();
                        SocialBridge.nSbjyxyGE(type, cfg.getVersion());
                    }
                });
            }
        });
    }

    /**
     * A sceneType of 0 selects the agent overload without a scene argument; any other value is
     * passed through. Both paths report the flattened result through the same SocialBridge call.
     */
    public void updateUserInfo(final int type, final int sceneType) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    return;
                }
                if (sceneType == 0) {
                    agent.updateUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(SdkConfig cfg) {
                            HashMap<String, String> map = new HashMap<>();
                            cfg.putParams(map);
                            SocialBridge.RMSOs(type, map);
                        }
                    });
                }else {
                    agent.updateUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(SdkConfig cfg) {
                            HashMap<String, String> map = new HashMap<>();
                            cfg.putParams(map);
                            SocialBridge.RMSOs(type, map);
                        }
                    }, sceneType);
                }


            }
        });
    }

    /**
     * The callback receives null when no agent has the type. Otherwise the agent's updateUserInfo
     * receives it unchanged.
     */
    public void updateUserInfo(final int type, final ResultCallback callback) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(type);
                if (agent == null) {
                    callback.onResult(null);
                    return;
                }
                agent.updateUserInfo(callback);
            }
        });
    }

}
