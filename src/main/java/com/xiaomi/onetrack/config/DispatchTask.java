/*
 * Runnable that hands its list to ConfigManager.saveEntriesFor with the given manager on whichever
 * thread runs it. When Logger.enabled is set, it logs the list first.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import protect.runtime.strings.codec.impl.StringDecoder;
import protect.runtime.strings.codec.impl.StringDecoder2;

public class DispatchTask implements Runnable {

    public final ArrayList items;
    public final ConfigManager manager;

    public DispatchTask(ConfigManager configManager, ArrayList list) {
        this.manager = configManager;
        this.items = list;
    }

    @Override
    public void run() {
        // The check skips building the log string from the list when logging is off.
        if (Logger.enabled) {
            Logger.info(StringDecoder2.decode(new byte[]{},92), StringDecoder.decode(new byte[]{},202) + this.items);
        }
        ConfigManager.saveEntriesFor(this.manager, this.items);
    }
}
