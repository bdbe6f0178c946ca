package com.xiaomi.onetrack.retry;

/** The same receiver as IntentReceiver, under the name the event store registers. */
public class EventReceiver extends IntentReceiver {
}
