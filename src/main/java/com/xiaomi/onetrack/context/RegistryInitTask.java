/*
 * When run, calls the static ReceiverRegistry.register with the saved context, so the registration
 * happens on whichever thread executes this task.
 */
package com.xiaomi.onetrack.context;

import android.content.Context;

/** Registers the state receiver off the main thread. */
public class RegistryInitTask implements Runnable {
    private final ReceiverRegistry registry;
    private final Context context;

    public RegistryInitTask(ReceiverRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void run() {
        ReceiverRegistry.register(context);
    }
}
