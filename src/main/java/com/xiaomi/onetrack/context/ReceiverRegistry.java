/*
 * Keeps at most one registry instance and registers a shared StateReceiver for two broadcast
 * actions. init creates the instance only on its first call, and the constructor hands itself and
 * the application context to a RegistryInitTask run by TaskExecutor. register works on its own and
 * registers the same static receiver object each time.
 */
package com.xiaomi.onetrack.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

import app.guard.strings.codec.text.StringDecoder;
import app.guard.strings.codec.text.StringDecoder2;

public class ReceiverRegistry {
    private static final String TAG = StringDecoder2.decode(new byte[]{}, 107);
    private static ReceiverRegistry instance;

    private static BroadcastReceiver stateReceiver = new StateReceiver();

    private ReceiverRegistry(Context context) {
        // The application context is passed on instead of the caller's context, so the task never
        // holds an Activity or Service.
        Context applicationContext = context.getApplicationContext();
        TaskExecutor.execute(new RegistryInitTask(this, applicationContext));
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
    }

    public static void register(Context context) {
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, 251));
        intentFilter.addAction(StringDecoder2.decode(new byte[]{}, 228));
        context.registerReceiver(stateReceiver, intentFilter);
    }
}
