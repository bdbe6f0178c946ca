/*
 * Runs each posted Runnable on one background HandlerThread that is created lazily on first use
 * and then shared by every caller through static state. post logs the calling thread's id, makes
 * sure the handler exists, and then queues the task. Tasks therefore run one at a time, in the
 * order they were posted, on that thread rather than on the caller's.
 */
package com.xiaomi.onetrack.retry;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.protection.strings.codec.runtime.StringDecoder;
import app.protection.strings.codec.runtime.StringDecoder2;

public class BackgroundExecutor {
    private static final String tag = StringDecoder2.decode(new byte[]{}, 98);
    private static Handler handler = null;
    private static String threadName = StringDecoder.decode(new byte[]{}, 237);


    /**
     * The first null check skips locking once the handler exists. The second check inside the lock
     * stops two racing callers from each starting a thread.
     */
    public static void ensureHandler() {
        if (handler == null) {
            synchronized (BackgroundExecutor.class) {
                if (handler == null) {
                    Log.d(StringDecoder.decode(new byte[]{}, 93),
                            StringDecoder.decode(new byte[]{}, 95) + Thread.currentThread().getId());
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    // The handler is bound to the new thread's looper, so the runnables it
                    // receives execute on that thread.
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }

    }

    public static void post(Runnable runnable) {
        Log.d(StringDecoder2.decode(new byte[]{}, 72),
                StringDecoder.decode(new byte[]{}, 143) + Thread.currentThread().getId());
        // This must come before the post because handler stays null until the first call.
        ensureHandler();
        handler.post(runnable);
    }
}
