/*
 * Carries one event name and its data to a worker; running it passes the pair to
 * EventFileStore.appendEvent.
 */
package com.xiaomi.onetrack.retry;

/** Appends one event to the file spool. */
public class EventWriteTask implements Runnable {
    private final String eventName;
    private final String data;

    public EventWriteTask(String eventName, String data) {
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public void run() {
        EventFileStore.appendEvent(eventName, data);
    }
}
