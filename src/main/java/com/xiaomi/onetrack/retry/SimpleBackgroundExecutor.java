/*
 * Provides the same lazy single-thread Handler queue as BackgroundExecutor, without the logging.
 * Its own static handler and thread are separate from BackgroundExecutor's, so tasks posted to the
 * two classes never share a thread. Tasks run in posting order.
 */
package com.xiaomi.onetrack.retry;

import android.os.Handler;
import android.os.HandlerThread;

import app.protection.strings.codec.runtime.StringDecoder;

public class SimpleBackgroundExecutor {
    private static final String tag = StringDecoder.decode(new byte[]{}, 81);
    private static Handler handler = null;
    private static String threadName = StringDecoder.decode(new byte[]{}, 50);


    /**
     * The handler is created at most once through double-checked locking on the class. Because
     * this method is private, only post can trigger that creation.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (SimpleBackgroundExecutor.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }

    }

    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }
}
