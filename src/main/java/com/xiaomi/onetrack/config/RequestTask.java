package com.xiaomi.onetrack.config;

/** Fetches the strategy of one config key off the main thread. */
public class RequestTask implements Runnable {
    private final String key;

    public RequestTask(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        StrategyManager.request(key);
    }
}
