/*
 * Registers the Application with the activity holder and SdkBootstrap at attach time. On create it
 * sets up the preference store and event logger, then starts the services' start-up, whose finish
 * callback sets startupFinished.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;

import app.config.net.util.loader.EventLogger;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.PrefsStore;
import app.modules.base.common.service.callback.StartupCallback;

/** The program's Application: feeds the activity holder and hands its lifecycle to the services. */
public class MainApplication extends Application {

    public boolean startupFinished;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This comes first because ConfigReader.getText answers empty text while the holder has no
        // application.
        ActivityHolder.getInstance().init(this);
        SdkBootstrap.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsStore.init(this);
        EventLogger.init(this);
        SdkBootstrap.onApplicationCreate(this, new StartupCallback() {
            @Override
            public void onFinish() {
                startupFinished = true;
                Logger.debug("MainApplication", "start-up initializers finished");
            }
        });
    }
}
