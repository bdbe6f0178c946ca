package com.xiaomi.onetrack.config;

/** Refreshes the cloud config off the main thread. */
public class ConfigRefreshTask implements Runnable {
    @Override
    public void run() {
        CloudConfigManager.refresh();
    }
}
