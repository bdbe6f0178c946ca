/*
 * Drives batched uploads on a looper thread, with each upload type keyed by its message code and
 * code 1000 reserved for a retry with exponential backoff. Callers request uploads through
 * scheduleMessage, and handleMessage runs them only while the UploadConfig flags allow it. A
 * failed upload arms the 1000 message, and while it is pending new requests are dropped. The
 * constructor also registers a broadcast receiver whose callbacks are dispatched on this handler.
 */
package com.xiaomi.onetrack.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import stringcrypt.runtime.support.text.codec.StringDecoder;
import stringcrypt.runtime.support.text.codec.StringDecoder2;

public class RetryHandler extends Handler {
    private static final String logTag = null;
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    private final int pollIntervalMs = 1000;
    private BroadcastReceiver receiver;
    /**
     * Current backoff delay: it starts at defaultDelayMs, doubles on each failed retry and resets
     * after a successful one.
     */
    private int retryDelayMs;

    private static final int INITIAL_DELAY_MS = 5000;
    private final int defaultDelayMs = 10000;
    private static final int SHORT_DELAY_MS = 15000;
    private final int maxDelayMs = 1200000;
    private static final int MAX_DELAY_MS = 1200000;

    public RetryHandler(Looper looper) {
        super(looper);
        this.retryDelayMs = this.defaultDelayMs;
        this.receiver = new NetworkReceiver(this);
        registerReceiver(AppContext.getContext());
    }

    /**
     * Always uploads batch type 2, whatever code first failed.
     */
    private void retryWithBackoff() {
        boolean uploadResult = UploadManager.getInstance().uploadBatch(2);
        if (uploadResult) {
            retryDelayMs = defaultDelayMs;
            Logger.log(StringDecoder.decodedText(new byte[]{}, 36), StringDecoder.decodedText(new byte[]{}, 153));
            return;
        }

        // Upload failed: double the retry delay, capped at the maximum
        removeMessages(1000);
        // Starting from 10000 ms the delays run 20000, 40000, up to 640000, and the seventh
        // doubling gives 1280000, which is capped to 1200000.
        retryDelayMs *= 2;
        if (retryDelayMs > MAX_DELAY_MS) {
            retryDelayMs = MAX_DELAY_MS;
        }

        Logger.log(StringDecoder2.decode(new byte[]{}, 87), StringDecoder2.decode(new byte[]{}, 108) + retryDelayMs);
        // Re-arms itself, so retries keep going until an upload succeeds.
        sendEmptyMessageDelayed(1000, retryDelayMs);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Proceeds only when upload is allowed, reporting is on and isEnabled() is false;
        // otherwise the message is dropped without rescheduling.
        if (!(UploadConfig.isUploadAllowed() && UploadConfig.isReportable() && !UploadConfig.isEnabled())) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 127) + UploadConfig.isUploadAllowed() + StringDecoder.decodedText(new byte[]{}, 8) + UploadConfig.isReportable() + StringDecoder2.decode(new byte[]{}, 210) + UploadConfig.isEnabled());
            return;
        }

        int eventCode = msg.what;
        // Message 1000 is the backoff retry
        if (eventCode == 1000) {
            retryWithBackoff();
            return;
        }

        // Any code other than 1000 is passed straight through as the upload type.
        boolean uploadResult = UploadManager.getInstance().uploadBatch(eventCode);
        Logger.log(StringDecoder.decodedText(new byte[]{}, 80), StringDecoder.decodedText(new byte[]{}, 159) + uploadResult + StringDecoder2.decode(new byte[]{}, 111) + eventCode);
        if (!uploadResult) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 48), StringDecoder.decodedText(new byte[]{}, 2));
            // Starts a backoff at the current delay unless one is already pending, so repeated
            // failures don't stack retries.
            if (!hasMessages(1000)) {
                sendEmptyMessageDelayed(1000, retryDelayMs);
                Logger.log(StringDecoder.decodedText(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 44) + retryDelayMs);
            }
        }
    }

    public void scheduleMessage(int eventCode, boolean immediate) {
        // While a backoff retry is pending, new requests are dropped rather than queued.
        boolean isPolling = hasMessages(1000);
        if (isPolling) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 249), StringDecoder.decodedText(new byte[]{}, 3) + eventCode);
            return;
        }

        if (immediate) {
            // Clearing a pending message first lets an immediate request replace a delayed one;
            // without it hasPending would block the zero-delay send.
            removeMessages(eventCode);
        }

        boolean hasPending = hasMessages(eventCode);
        if (!hasPending) {
            // A non-immediate request takes the per-type interval from UploadConfig and never
            // delays an already pending message further.
            long delay = immediate ? 0 : UploadConfig.getIntervalMillis(eventCode);
            Logger.log(StringDecoder2.decode(new byte[]{}, 123), StringDecoder.decodedText(new byte[]{}, 173) + eventCode + StringDecoder.decodedText(new byte[]{}, 129) + delay);
            scheduleDelayed(eventCode, delay);
        }
    }

    private void registerReceiver(Context context) {
        if (context == null) return;

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder2.decode(new byte[]{}, 61));
            // Passing this handler as the scheduler runs the receiver's callbacks on this
            // handler's looper; the null permission means no sender permission is required.
            context.registerReceiver(receiver, filter, null, this);
        } catch (Exception e) {
            // Registration failures are logged only, so construction still succeeds.
            Logger.log(StringDecoder.decodedText(new byte[]{}, 222), StringDecoder2.decode(new byte[]{}, 219) + e);
        }
    }

    private void scheduleDelayed(int eventCode, long delay) {
        // Guarantees at most one pending message per code.
        removeMessages(eventCode);
        Logger.log(StringDecoder.decodedText(new byte[]{}, 126), StringDecoder2.decode(new byte[]{}, 138) + eventCode + StringDecoder2.decode(new byte[]{}, 38) + delay);
        sendEmptyMessageDelayed(eventCode, delay);
    }

    public void runInBackground() {
        TaskExecutor.execute(new HandlerTask(this));
    }

    /**
     * Static accessor that exposes the handler's registration flag to other classes.
     */
    public static AtomicBoolean getReceiverRegistered(RetryHandler handler) {
        return handler.receiverRegistered;
    }
}
