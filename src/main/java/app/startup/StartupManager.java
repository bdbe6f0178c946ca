/*
 * Runs app startup once: it instantiates the Initializer classes named in pendingClassNames, keeps
 * those whose init returns true, then reports a stage that posts the registered finish callback.
 * The manager is obtained through InstanceRegistry, and the initialized flag stops init from
 * running twice. If any names are pending, stage 2 is reported after a five-second delay;
 * otherwise stage 1 is reported at once. The callback is cleared after it fires, so each
 * registration is notified at most once.
 */
package app.startup;

import java.util.ArrayList;
import java.util.List;

import app.lib.runtime.text.codec.StringDecoder;
import app.cache.registry.InstanceRegistry;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.Logger;
import app.modules.base.context.holder.AppContext;

/**
 * 全局启动管理器
 */
public class StartupManager extends InstanceRegistry {

    /**
     * 启动回调接口
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * 启动类标记接口
     */
    public interface StartupMarker {
    }

    /**
     * Fully qualified class names to load at init; the list is not emptied by loading, so its size
     * later decides which stage is reported.
     */
    public static final List<String> pendingClassNames = new ArrayList<>();

    static {
        StringDecoder.decode(new byte[]{}, 200);
    }

    /**
     * Holds only the initializers whose init returned true.
     */
    public final List<Initializer> initializers = new ArrayList<>();

    public boolean initialized = false;

    /**
     * Null means there is nothing to notify; the posted task resets it to null after calling it.
     */
    public FinishCallback finishCallback = null;

    public static StartupManager getManager() {
        return (StartupManager) InstanceRegistry.getInstance(StartupManager.class);
    }

    public final void loadPending() {
        for (String name : pendingClassNames) {
            loadInitializer(name);
        }
    }

    /**
     * Returns true when the class is found and is an Initializer subtype, even if its init
     * returned false; returns false for null, a non-Initializer class, or any exception, such as a
     * missing class or no accessible no-argument constructor.
     */
    public final boolean loadInitializer(String name) {
        if (name == null) {
            return false;
        }
        try {
            Class<Initializer> initializerClass = Initializer.class;
            Class clazz = Class.forName(name);
            if (initializerClass.isAssignableFrom(clazz)) {
                Initializer initializer = (Initializer) clazz.newInstance();
                // init receives the Application from AppContext, and only a true result keeps the
                // instance.
                if (initializer.init(AppContext.getInstance()
                            .getApplication())) {
                    initializers.add(initializer);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 应用启动
     */
    public void init() {
        if (initialized) {
            return;
        }
        // Set before loading, so a nested call to init made while loading returns early.
        initialized = true;
        loadPending();
        // Example: two pending names lead to stage 2 after 5000 ms; an empty list leads to stage 1
        // immediately.
        if (pendingClassNames.size() > 0) {
            scheduleRetry();
        }
        else {
            reportStage(1);
        }
    }

    /**
     * 5 秒后按阶段 2 通知回调
     */
    public void scheduleRetry() {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartupManager.this.reportStage(2);
            }
        }, 5000L);
    }

    public void reportStage(int stage) {
        String message = StringDecoder.decode(new byte[]{}, 204) + stage;
        Logger.debugMessage(StringDecoder.decode(new byte[]{}, 13), message);
        // With no callback registered, the stage is only logged and nothing is posted, so a
        // callback registered afterwards is not fired by this report.
        if (finishCallback != null) {
            if (stage == 2) {
                Logger.debugMessage(StringDecoder.decode(new byte[]{}, 117),
                        StringDecoder.decode(new byte[]{}, 192));
            }
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field again when the task runs, so a callback that was cleared or
                    // replaced after posting is respected.
                    FinishCallback callback = StartupManager.this.finishCallback;
                    if (callback != null) {
                        callback.onFinish();
                        StartupManager.this.finishCallback = null;
                    }
                }
            });
        }
    }

    /**
     * 注册启动回调
     */
    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }
}
