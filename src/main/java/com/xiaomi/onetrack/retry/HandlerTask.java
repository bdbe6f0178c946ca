package com.xiaomi.onetrack.retry;

/** Notes that the network receiver is registered and has delivered. */
public class HandlerTask implements Runnable {
    private final RetryHandler handler;

    public HandlerTask(RetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        RetryHandler.getReceiverRegistered(handler).set(true);
    }
}
