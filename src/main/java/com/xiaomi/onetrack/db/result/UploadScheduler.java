/*
 * Runs uploads one at a time on a dedicated HandlerThread, using a lazily created singleton. The
 * constructor starts the thread, builds an UploadHandler on its looper and registers an
 * UploadReceiver with the application context. startUpload and schedule post message 0 after a
 * delay from UploadConfig, and message 0 calls EventUploader.upload on the handler thread. Message
 * 10 only checks connectivity and, if the device is connected, posts message 0 one second later.
 * Each message code has at most one pending instance, because posting a code first removes any
 * pending message with the same code.
 */
package com.xiaomi.onetrack.db.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

import shield.codec.codec.text.text.StringDecoder;
import shield.codec.codec.text.text.TextDecoder;

public class UploadScheduler {
    private static final String TAG = null;
    private static final int MSG_NETWORK_CHECK = 10;
    private UploadHandler handler;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built scheduler to
     * other threads.
     */
    private static volatile UploadScheduler instance;
    private BroadcastReceiver receiver;

    /**
     * The handler is assigned before registerReceiver runs, so the handler already exists by the
     * time the receiver is registered.
     */
    private UploadScheduler() {
        this.receiver = new UploadReceiver(this);
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[0], 18));
        thread.start();
        this.handler = new UploadHandler(thread.getLooper());
        this.registerReceiver(AppContext.getContext());
    }

    /**
     * Static accessor for the handler of a given scheduler; it can return the handler of any
     * instance passed in, not only the singleton.
     */
    public static UploadHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    /**
     * Uses message code 0, which leads to an upload, with the interval UploadConfig gives for 0.
     * It does nothing if an upload is already pending.
     */
    public void startUpload() {
        this.handler.schedule(0);
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized(UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }

        return instance;
    }

    /**
     * A null context skips registration without any log. A registration error is logged and
     * swallowed, so the constructor still completes.
     */
    private void registerReceiver(Context context) {
        if (context != null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(TextDecoder.decodedText(new byte[0], 199));
                context.registerReceiver(this.receiver, filter);
            } catch (Exception e) {
                Logger.log(TextDecoder.decodedText(new byte[0], 178), TextDecoder.decodedText(new byte[0], 82) + e);
            }

        }
    }

    public static final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Unlike postDelayed, schedule leaves a pending message of the same code alone. Repeated
         * calls therefore do not push a waiting upload further back.
         */
        public void schedule(int what) {
            if (!this.hasMessages(what)) {
                long delay = UploadConfig.getIntervalMillis(what);
                Logger.log(StringDecoder.decode(new byte[0], 144), StringDecoder.decode(new byte[0], 113) + what + TextDecoder.decodedText(new byte[0], 15) + delay);
                this.postDelayed(what, delay);
            } else {
                Logger.log(TextDecoder.decodedText(new byte[0], 137), TextDecoder.decodedText(new byte[0], 143) + what);
            }

        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Logger.log(StringDecoder.decode(new byte[0], 144), StringDecoder.decode(new byte[0], 115) + message.what);
            // Message 10 only re-checks connectivity and, if connected, schedules an upload.
            if (message.what == MSG_NETWORK_CHECK) {
                boolean isConnected = NetworkUtils.isNetworkConnected();
                Logger.log(TextDecoder.decodedText(new byte[0], 87), StringDecoder.decode(new byte[0], 152) + isConnected);
                if (isConnected) {
                    // This goes through postDelayed, which replaces a pending message 0. For
                    // example, an upload due in 30 s is moved to 1 s.
                    this.postDelayed(0, 1000L);
                }

            } else {
                // Every code other than 10 leads here. Because handleMessage runs on the single
                // handler thread, two uploads never overlap.
                EventUploader.upload();
            }
        }

        /**
         * A null token removes every pending message and callback on this handler, whatever its
         * code.
         */
        public void cancelAll() {
            this.removeCallbacksAndMessages(null);
        }

        /**
         * Removing first keeps one pending message per code, and the newest delay wins.
         */
        private void postDelayed(int what, long delay) {
            this.removeMessages(what);
            Logger.log(StringDecoder.decode(new byte[0], 36), StringDecoder.decode(new byte[0], 200) + what + TextDecoder.decodedText(new byte[0], 112) + delay);
            this.sendEmptyMessageDelayed(what, delay);
        }
    }
}
