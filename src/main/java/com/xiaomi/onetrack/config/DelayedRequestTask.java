package com.xiaomi.onetrack.config;

/** The delayed re-fetch of one config key; clears the key's "delay scheduled" flag. */
public class DelayedRequestTask implements Runnable {
    private final StrategyManager.StrategyHandler handler;
    private final String key;

    public DelayedRequestTask(StrategyManager.StrategyHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void run() {
        StrategyManager.request(key);
        StrategyManager.getFlags().remove(key);
    }
}
