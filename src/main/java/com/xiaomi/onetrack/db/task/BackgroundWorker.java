/*
 * Runs background tasks on a single lazily started HandlerThread. Runnables given to post execute
 * one at a time, in posting order, on that thread's looper.
 */
package com.xiaomi.onetrack.db.task;

import android.os.Handler;
import android.os.HandlerThread;

import app.strings.codec.runtime.decoder.StringDecoder;
import app.strings.codec.runtime.decoder.StringDecoder2;

/**
 * 负责承接后台的任务
 */
public class BackgroundWorker {
    private static Handler handler;
    private static String threadName = StringDecoder2.decode(new byte[]{}, 173);
    private static final String tag = StringDecoder.decodedText(new byte[]{}, 18);

    private static void ensureHandler() {
        if (handler == null) {
            // The second null check inside the lock stops two first callers from each starting a
            // thread.
            synchronized (BackgroundWorker.class) {
                if(handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    // getLooper waits until the started thread has prepared its looper, so the
                    // Handler is bound to it.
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
